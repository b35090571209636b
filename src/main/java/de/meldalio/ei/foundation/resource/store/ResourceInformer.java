/*
 * Receives a resource together with a handler and a handleInitial flag.
 */
package de.meldalio.ei.foundation.resource.store;

public interface ResourceInformer
{
  void submit(Resource r, ResourceHandler<Resource> handler, boolean handleInitial);
}
