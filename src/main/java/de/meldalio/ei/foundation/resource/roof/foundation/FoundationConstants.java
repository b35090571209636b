/*
 * Exposes the utilities FoundationConstants in this package without adding any of its own.
 */
package de.meldalio.ei.foundation.resource.roof.foundation;

public interface FoundationConstants extends de.meldalio.ei.foundation.utilities.FoundationConstants
{

}
