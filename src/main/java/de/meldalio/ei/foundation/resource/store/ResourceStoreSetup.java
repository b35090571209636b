/*
 * Holds the settings for a resource store: an id, a token, an optional namespace, optional labels
 * and resource classes. toString returns only the id. The full constructor delegates to the id,
 * token and classes constructor and then goes through setLabels, so the labels are copied.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.utilities.Util;

import java.util.HashMap;
import java.util.Map;

public class ResourceStoreSetup
{
  private String id;
  private String token;
  private String namespace;
  private Map<String, String> labels;
  private Class<? extends Resource> [] resourceClasses;

  public ResourceStoreSetup(String id)
  {
    this.id = id;
  }

  public ResourceStoreSetup(String id, String token, Class<? extends Resource> ... resourceClasses)
  {
    this.id = id;
    this.token = token;
    // The varargs array is stored by reference, not copied.
    this.resourceClasses = resourceClasses;
  }

  public ResourceStoreSetup(String id, String token, String namespace, Map<String, String> labels,
                            Class<? extends Resource> ... resourceClasses)
  {
    this(id, token, resourceClasses);
    setNamespace(namespace);
    setLabels(labels);
  }

  @Override
  public String toString()
  {
    return id;
  }

  public void setLabels(Map<String, String> labels)
  {
    // A null or empty map is stored as null and any other map is copied into a new HashMap, so
    // getLabels returns null when there are no labels.
    if (Util.isEmpty(labels))
      this.labels = null;
    else
      this.labels = new HashMap<>(labels);
  }

  public void addLabel(String name, String value)
  {
    // The map is created on first use, so labels can still be added one at a time after setLabels
    // stored null.
    if (labels == null)
      labels = new HashMap<>();

    labels.put(name, value);
  }

  //--- getter & setter ------------------------------------------------------

  public void setId(final String id)
  {
    this.id = id;
  }

  public void setToken(final String token)
  {
    this.token = token;
  }

  public void setNamespace(final String namespace)
  {
    this.namespace = namespace;
  }

  public void setResourceClasses(final Class<? extends Resource>[] resourceClasses)
  {
    this.resourceClasses = resourceClasses;
  }

  public String getId()
  {
    return id;
  }

  public String getToken()
  {
    return token;
  }

  public String getNamespace()
  {
    return namespace;
  }

  public Map<String, String> getLabels()
  {
    return labels;
  }

  public Class<? extends Resource>[] getResourceClasses()
  {
    return resourceClasses;
  }
}
