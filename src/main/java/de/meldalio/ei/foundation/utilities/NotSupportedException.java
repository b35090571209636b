package de.meldalio.ei.foundation.utilities;

/**
 * Unchecked; thrown where an implementation does not support an operation.
 */
public class NotSupportedException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
