/*
 * Common view of a resource or a reference to one: class, name, namespace and type strings, with
 * the X getters excluded from JSON.
 */
package de.meldalio.ei.foundation.resource.store;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface ResourceItem
{
  public Class<? extends Resource> getResourceClass();

  public <T extends ResourceItem> boolean isSame(T ref);

  @JsonIgnore
  public String getApiVersionX();

  @JsonIgnore
  public String getKindX();

  public String getName();

  public String getNamespace();
}
