/*
 * An empty interface whose instances are what ResourceTrafo.withStrategy accepts.
 */
package de.meldalio.ei.foundation.resource.trafo;

public interface ResourceStrategy {

}
