/*
 * A pair of strings, name and value, both null until set.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import lombok.Getter;
import lombok.Setter;

/**
 * A named value.
 */
@Getter
@Setter
public class Data {
	private String name;
	private String value;
}
