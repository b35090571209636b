package de.meldalio.ei.foundation.resource.store;

import java.io.Closeable;
import java.util.Set;

/**
 * close is redeclared without IOException, so callers need no checked handling.
 */
public interface ResourceStoreExporter extends Closeable
{
  void exportResources(ResourceStore store);
  @Override
  void close();
  void setFilter(Set<Class<? extends Resource>> resourceClasses);
  void setResourceFilter(ResourceFilter<Resource> filter);
  void setObfuscator(ResourceObfuscator obfuscator);
}
