/*
 * A resource reference whose target type is fixed to Operator.
 */
package de.meldalio.ei.beskar.api.resource.operator.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class OperatorRef extends ResourceRef {
    public OperatorRef() {
        super(Operator.class);
    }
}
