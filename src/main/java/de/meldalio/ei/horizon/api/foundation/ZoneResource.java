package de.meldalio.ei.horizon.api.foundation;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.foundation.ZoneResourceSpec;

/**
 * Basic horizon resource which belongs to a specific zone.
 */
public abstract class ZoneResource extends HorizonResource {
    /**
     * Returns the zone this resource belongs to (by its name).
     */
    @JsonIgnore
    public String getZone() {
        // spec() must be a ZoneResourceSpec. If the zone reference is null, this throws
        // NullPointerException, while ensureZone reports the case by name.
        return ((ZoneResourceSpec)spec()).getZone().getName();
    }

    /**
     * Returns the {@link Zone} resource this resource belongs to.
     */
    public Zone getZone(ResourceStore store) {
        return get(((ZoneResourceSpec)spec()).getZone(), store);
    }

    /**
     * Same as {@link ZoneResource#getZone(ResourceStore)} but throws an exception if {@link Zone} was not found.
     */
    public Zone ensureZone(ResourceStore store) {
        // The two errors separate a missing reference from a reference the store cannot resolve.
        Zone z = getZone(store);
        if(z == null) {
            ZoneRef zone = ((ZoneResourceSpec)spec()).getZone();
            if(zone == null)
                throw Util.throwx("No zone specified in #1", this);
            else
                throw Util.throwx("Zone #1 of #2 not found", zone, this);
        }
        return z;
    }

    public String getBasePath(ResourceStore store) {
        // Returns null unless a subclass overrides it. ApplicationUrlResolver keeps the null, and
        // the tracing URL then carries no path tag.
        return null;
    }

    public String getEventType(ResourceStore store) {
        return null;
    }

    public String getApplication(ResourceStore store) {
        return null;
    }
}
