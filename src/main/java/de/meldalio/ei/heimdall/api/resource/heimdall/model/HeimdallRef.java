/*
 * Reference type for Heimdall resources, as held in ClientSpec.heimdall.
 */
package de.meldalio.ei.heimdall.api.resource.heimdall.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class HeimdallRef extends ResourceRef {

    @SuppressWarnings("unchecked")
    public HeimdallRef() {
        super(Heimdall.class);
    }
}
