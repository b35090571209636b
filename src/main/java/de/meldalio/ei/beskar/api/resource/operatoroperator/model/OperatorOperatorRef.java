/*
 * A resource reference whose target type is fixed to OperatorOperator, for linking to it.
 */
package de.meldalio.ei.beskar.api.resource.operatoroperator.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class OperatorOperatorRef extends ResourceRef {
    public OperatorOperatorRef() {
        super(OperatorOperator.class);
    }
}
