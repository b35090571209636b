/*
 * Abstract base for ResourceBuilder that leaves build to subclasses.
 */
package de.meldalio.ei.foundation.resource.builder;

public abstract class ResourceBuilderImpl implements ResourceBuilder {

}
