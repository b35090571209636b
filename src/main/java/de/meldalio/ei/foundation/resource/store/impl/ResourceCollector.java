/*
 * Gathers resources from one or more stores into one hash set, so equal resources are kept once,
 * and renders the set as text through ResourceStringBuilder. Adding a whole store asks it for its
 * resource classes and adds each class's resources. A failure while listing the classes is
 * rethrown. A failure while fetching one class or adding one resource is only logged, so
 * collection goes on with the rest.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceCollector
{
  private final static Logger  log = LoggerFactory.getLogger(ResourceCollector.class);

  Set<Resource>                resources = new HashSet<>();

  public String asString()
  {
    var sb = new ResourceStringBuilder();
    sb.append(resources);
    return sb.toString();
  }

  public void add(ResourceStore store)
  {
    try
    {
      for (var rc : store.getResourceClasses())
      {
        add(store, rc);
      }
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't export resources of store #1", store);
    }
  }

  public void add(ResourceStore store, Class<? extends Resource> rc)
  {
    try
    {
      var rs = store.getAll(rc);
      for (var r : rs)
        add(r);
    }
    catch (Exception e)
    {
      log.error(Util.msg("can't export add resources of store #1", store), e);
    }
  }

  public void add(Resource r)
  {
    try
    {
      resources.add(r);
    }
    catch (Exception e)
    {
      log.error(Util.msg("can't add resource #1", r), e);
    }
  }

  /**
   * Hands out the collector's own set, so changes the caller makes show up in later asString
   * output.
   */
  public Set<Resource> getResources()
  {
    return resources;
  }
}
