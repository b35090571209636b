/*
 * Defines a Kubernetes custom resource in API group beskar.ei.meldalio.de, version v1, with a spec
 * and a status. It also finds the Operator resources in its namespace that belong to it.
 */
package de.meldalio.ei.beskar.api.resource.operatorscope.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.beskar.api.resource.foundation.BeskarResource;
import de.meldalio.ei.beskar.api.resource.operator.model.Operator;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@JsonDeserialize(using = JsonDeserializer.None.class)
@Group("beskar.ei.meldalio.de")
@Version("v1")
public class OperatorScope extends BeskarResource {
	/**
	 * The spec starts non-null, while the status stays null until it is set or deserialized.
	 */
	private OperatorScopeSpec spec = new OperatorScopeSpec();
	private OperatorScopeStatus status;

	/**
	 * Gives the base class a status of the concrete OperatorScopeStatus type.
	 */
	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new OperatorScopeStatus();
	}

	/**
	 * Operators are matched against this resource's own name, not the spec's name field, and only
	 * within this resource's namespace.
	 */
	public Collection<Operator> getOperators(final ResourceStore store) {
		// operators without scope belong to every scope
		return store.getAll(Operator.class, getNamespace(), null,
			o -> StringUtil.isEmpty(o.getSpec().getScope()) || getName().equals(o.getSpec().getScope()));
	}

	public void setSpec(final OperatorScopeSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final OperatorScopeStatus status) {
		this.status = status;
	}

	@Override
	public OperatorScopeSpec getSpec() {
		return this.spec;
	}

	@Override
	public OperatorScopeStatus getStatus() {
		return this.status;
	}
}
