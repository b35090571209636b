/*
 * Orders resources by their metadata creation timestamps, comparing the timestamp values with
 * compareTo.
 */
package de.meldalio.ei.foundation.resource.store;

import java.util.Comparator;

public class ResourceCreationTimeComparator implements Comparator<Resource>
{
  @Override
  public int compare(Resource r1, Resource r2)
  {
    return r1.getMetadata().getCreationTimestamp().compareTo(r2.getMetadata().getCreationTimestamp());
  }
}
