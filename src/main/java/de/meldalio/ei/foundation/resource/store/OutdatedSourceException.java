/*
 * Unchecked exception holding a source resource and its target, with a message saying the target
 * was updated on a new version of the source.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.utilities.Util;

import io.fabric8.kubernetes.api.model.HasMetadata;

public class OutdatedSourceException extends RuntimeException {

	private static final long serialVersionUID = 6786542421942491348L;

	HasMetadata target;
	HasMetadata source;
	
	/**
	 * The source comes first in the parameters, but the message lists the target first.
	 */
	public OutdatedSourceException (HasMetadata source, HasMetadata target) {
		super (Util.msg("Target #1 was updated on a new version of source #2", target, source));
		this.source = source;
		this.target = target;
	}
	
	public HasMetadata getTarget () {
		return target;
	}
	
	public HasMetadata getSource () {
		return source;
	}
}
