/*
 * Identifies a resource type by API version and kind, with optional flags, schema text and a
 * property list. Equality and hashing use only version and kind, so infos that differ in any other
 * field collapse to one key in sets and maps.
 */
package de.meldalio.ei.foundation.resource.info;

import de.meldalio.ei.foundation.utilities.MavenPackage;
import de.meldalio.ei.foundation.utilities.StringUtil;

import java.util.List;

public class ResourceInfo extends ItemInfo {
	String apiVersion;
	String kind;
	Boolean derived;
	Boolean global;

	String schema;

	List<PropertyInfo> properties;

	public ResourceInfo() {
	}

	/**
	 * Copies version, kind and the derived flag only; global, schema and properties stay null in
	 * the copy.
	 */
	public ResourceInfo(ResourceInfo ri) {
		super(ri);
		this.apiVersion = ri.apiVersion;
		this.kind = ri.kind;
		this.derived = ri.derived;
	}

	public ResourceInfo(String apiVersion, String kind) {
		this.apiVersion = apiVersion;
		this.kind = kind;
	}

	public ResourceInfo(String apiVersion, String kind, MavenPackage mp) {
		this.apiVersion = apiVersion;
		this.kind = kind;
		with(mp);
	}

	@Override
	public int hashCode() {
		// Joins both keys with separators, e.g. version v1 and kind Pod hash as the string
		// #v1#Pod#. A null field is joined as the text null, so this never throws.
		return ("#" + apiVersion + "#" + kind + "#").hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// There is no exact class check, so a subclass such as a usage info equals a plain info
		// with the same keys.
		if (obj instanceof ResourceInfo == false) {
			return false;
		}

		ResourceInfo ri = (ResourceInfo) obj;
		if (StringUtil.isNotEquals(this.apiVersion, ri.apiVersion)) {
			return false;
		}
		if (StringUtil.isNotEquals(this.kind, ri.kind)) {
			return false;
		}

		return true;
	}

	public void setApiVersion(final String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public void setKind(final String kind) {
		this.kind = kind;
	}

	public void setDerived(final Boolean derived) {
		this.derived = derived;
	}

	public void setGlobal(final Boolean global) {
		this.global = global;
	}

	public void setSchema(final String schema) {
		this.schema = schema;
	}

	public void setProperties(final List<PropertyInfo> properties) {
		this.properties = properties;
	}

	public String getApiVersion() {
		return this.apiVersion;
	}

	public String getKind() {
		return this.kind;
	}

	public Boolean getDerived() {
		return this.derived;
	}

	public Boolean getGlobal() {
		return this.global;
	}

	public String getSchema() {
		return this.schema;
	}

	public List<PropertyInfo> getProperties() {
		return this.properties;
	}

}
