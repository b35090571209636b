/*
 * A ResourceRef bound to the IctObject resource type by its constructor.
 */
package de.meldalio.ei.eam.api.resource.ictobject.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class IctObjectRef extends ResourceRef {
    
    public IctObjectRef() {
        super(IctObject.class);
    }
}
