/*
 * A resource reference whose target type is fixed to OperatorScope.
 */
package de.meldalio.ei.beskar.api.resource.operatorscope.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class OperatorScopeRef extends ResourceRef {
	public OperatorScopeRef() {
		super(OperatorScope.class);
	}
}
