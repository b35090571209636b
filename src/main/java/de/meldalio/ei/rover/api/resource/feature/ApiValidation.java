/*
 * OrganizationFeature whose activation turns on, in this order, rover API validation, API
 * synchronization, the category feature and the version check feature; FileSpecification.validate
 * tests the last two through FeatureManager.
 */
package de.meldalio.ei.rover.api.resource.feature;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.organization.api.resource.feature.OrganizationFeature;
import de.meldalio.ei.organization.api.resource.feature.SynchronizeApiFeature;

// Feature chain

@JsonDeserialize(using = JsonDeserializer.None.class)
public class ApiValidation extends OrganizationFeature {

    @Override
    public void activate() {
        activate(new RoverApiValidationFeature());
        activate(new SynchronizeApiFeature());
        activate(new ApiCategoryFeature());
        activate(new ApiVersionValidationFeature());
    }
}
