/*
 * Declares an unchecked exception type with no members of its own.
 */
package de.meldalio.ei.foundation.utilities;

public class Xception extends RuntimeException {
}
