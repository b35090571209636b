/*
 * Bean holding the settings of one store configuration: position, descriptive texts, an optional
 * file, a handling strategy, three flags and references to further configurations. Jackson reads
 * it through the setters and writes it through the getters.
 */
package de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain bean deserialization, without any custom deserializer inherited from the base spec.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class ResourceStoreConfigSpec extends ResourceSpecImpl {
	// members

	private int						position;
	/**
	 * The three text fields start as empty strings, so their getters return "" rather than null
	 * until a value is set.
	 */
	private String					type				= "";
	private String					label				= "";
	private String					description		= "";
	/**
	 * Null until set, so callers must handle the case of no file.
	 */
	private String					file;
	/**
	 * Null by default, which equals HANDLINGSTRATEGY_NONE.
	 */
	private String					handlingStrategy;	// we will use ResourceStoreConfig.HANDLINGSTRATEGY_xxx values
	/**
	 * All three flags default to false when the source omits them.
	 */
	private boolean					cached				= false;
	private boolean					deaf					= false;
	private boolean					reactive				= false;
	/**
	 * Starts as an empty list that callers can add to directly. setConfigs replaces the list
	 * itself and may set null.
	 */
	private List<ResourceStoreConfigRef> configs			= new ArrayList<>();

	// setter & getter

	public void setPosition(final int position) {
		this.position = position;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setFile(final String file) {
		this.file = file;
	}

	public void setHandlingStrategy(final String handlingStrategy) {
		this.handlingStrategy = handlingStrategy;
	}

	public void setCached(final boolean cached) {
		this.cached = cached;
	}

	public void setDeaf(final boolean deaf) {
		this.deaf = deaf;
	}

	public void setReactive(final boolean reactive) {
		this.reactive = reactive;
	}

	public void setConfigs(final List<ResourceStoreConfigRef> configs) {
		this.configs = configs;
	}

	public int getPosition() {
		return position;
	}

	public String getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public String getFile() {
		return file;
	}

	public String getHandlingStrategy() {
		return handlingStrategy;
	}

	public boolean isCached() {

		return cached;
	}

	public boolean isDeaf() {
		return deaf;
	}

	public boolean isReactive() {
		return reactive;
	}

	public List<ResourceStoreConfigRef> getConfigs() {
		return configs;
	}
}
