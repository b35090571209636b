/*
 * Contract for filling a given ResourceStore through one build call.
 */
package de.meldalio.ei.foundation.resource.builder;

import de.meldalio.ei.foundation.resource.store.ResourceStore;

public interface ResourceBuilder {

    void build(ResourceStore store);

}
