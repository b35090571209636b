package de.meldalio.ei.foundation.resource.info.annotation;

/**
 * Reordering constants changes ordinal() and compareTo. valueOf needs the exact lowercase name.
 */
public enum ResourceUsageType {

	// raw
	list,
	get,
	create,
	update,
	delete,
	watch,
	trigger,

	// more abstract
	read,
	manage,

	// used for handler
	handle,
}
