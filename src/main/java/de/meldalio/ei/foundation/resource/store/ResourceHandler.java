/*
 * Resource listener that also exposes a version string through getVersion.
 */
package de.meldalio.ei.foundation.resource.store;

public interface ResourceHandler<T extends Resource> extends ResourceListener<T>
{
  //--- Interface ---------------------------------------------------------------

  public String getVersion();

}
