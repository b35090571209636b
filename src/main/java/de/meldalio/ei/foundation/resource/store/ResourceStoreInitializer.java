/*
 * Registers resource classes and handlers on a store; ResourceStoreFactory calls the class
 * registration first.
 */
package de.meldalio.ei.foundation.resource.store;

public interface ResourceStoreInitializer
{
  public void registerResourceClasses(ResourceStore store);

  public void registerResourceHandlers(ResourceStore store);

  public void setHandlers(boolean enabled);
}
