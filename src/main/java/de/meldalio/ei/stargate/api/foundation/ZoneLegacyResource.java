/*
 * Gives legacy resources access to the zone referenced by their spec, with stub hooks for base
 * path, event type and application. The spec must be a ZoneResourceSpec, or every zone method
 * fails on the cast. ApplicationUrlResolver takes this type and reads these hooks along with the
 * zone.
 */
package de.meldalio.ei.stargate.api.foundation;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.Util;

public abstract class ZoneLegacyResource extends StargateLegacyResource
{
  /**
   * Hidden from JSON. It returns only the referenced name and needs a zone reference in the spec.
   */
  @JsonIgnore
  public String getZone()
  {
    return ((ZoneResourceSpec) spec()).getZone().getName();
  }

  /**
   * Resolves the reference against the store; the result can be null when the zone is not found.
   */
  public Zone getZone(ResourceStore store){
    return get(((ZoneResourceSpec) spec()).getZone(), store);
  }

  /**
   * Turns a null lookup into an error that tells a missing reference apart from a reference that
   * does not resolve.
   */
  public Zone ensureZone(ResourceStore store)
  {
    Zone z = getZone(store);
    if (z == null) {
      ZoneRef zone = ((ZoneResourceSpec) spec()).getZone();
      if (zone == null)
        throw Util.throwx("No zone specified in #1", this);
        else
          throw Util.throwx("Zone #1 of #2 not found", zone, this);
    }

    return z;
  }

  /**
   * These hooks return null here, and subclasses override them to supply real values.
   */
  public String getBasePath(ResourceStore store) {

    return null;
  }

  public String getEventType(ResourceStore store) {

    return null;
  }

  public String getApplication(ResourceStore store) {

    return null;
  }
}
