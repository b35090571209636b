package de.meldalio.ei.foundation.resource.store;

import lombok.Getter;
import lombok.Setter;

/**
 * A resource type given by apiVersion and kind; either may be left empty.
 */
@Getter
@Setter
public class ResourceType {
	private String apiVersion;
	private String kind;
}
