/*
 * Reference type fixed to CloudWalker, set by its only constructor.
 */
package de.meldalio.ei.cloudwalker.api.resource.cloudwalker.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class CloudWalkerRef extends ResourceRef {

    public CloudWalkerRef() {
        super(CloudWalker.class);
    }
}
