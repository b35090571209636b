/*
 * A resource reference whose target type is fixed to OperatorInfo.
 */
package de.meldalio.ei.beskar.api.resource.operatorinfo.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class OperatorInfoRef extends ResourceRef {
    public OperatorInfoRef() {
        super(OperatorInfo.class);
    }
}
