package de.meldalio.ei.horizon.api.foundation;

/**
 * The zone reference is inherited and may be null. ensureZone reports that as "No zone specified".
 */
public class ZoneResourceSpec extends de.meldalio.ei.organization.api.foundation.ZoneResourceSpec {
}
