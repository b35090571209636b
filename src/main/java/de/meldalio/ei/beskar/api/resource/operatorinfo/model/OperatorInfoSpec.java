/*
 * Extends the component info with a reference to an Operator, and implements ResourceSpec so it
 * can serve as OperatorInfo's spec.
 */
package de.meldalio.ei.beskar.api.resource.operatorinfo.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.beskar.api.resource.operator.model.OperatorRef;
import de.meldalio.ei.foundation.resource.info.ResourceComponentInfo;
import de.meldalio.ei.foundation.resource.store.ResourceSpec;

import lombok.Getter;
import lombok.Setter;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class OperatorInfoSpec extends ResourceComponentInfo implements ResourceSpec {
    @Getter
    @Setter
    OperatorRef operator;
}
