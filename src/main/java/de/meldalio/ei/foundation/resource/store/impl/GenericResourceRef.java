/*
 * Resource reference that copies api version, kind, namespace and name from a resource or from
 * another reference into itself. It then returns itself, cast to the caller's expected type.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceRef;

/**
 * JsonDeserializer.None makes Jackson bind this class with its default bean logic, overriding any
 * custom deserializer inherited from ResourceRef. The JsonIgnore(false) getters keep api version
 * and kind in the JSON.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class GenericResourceRef extends ResourceRef
{
	@Override
	public <T extends ResourceRef> T with(Resource r)
	{
		setApiVersion(r.getApiVersion());
		setKind(r.getKind());
		setNamespace(r.getNamespace());
		setName(r.getName());
		return (T)this;
	}

	@Override
	public <T extends ResourceRef> T with(ResourceRef rr)
	{
		setApiVersion(rr.getApiVersion());
		setKind(rr.getKind());
		setNamespace(rr.getNamespace());
		setName(rr.getName());
		return (T)this;
	}

	@Override
	@JsonIgnore(false)
	public String getApiVersion()
	{
		return apiVersion;
	}

	@Override
	@JsonIgnore(false)
	public String getKind()
	{
		return kind;
	}

}
