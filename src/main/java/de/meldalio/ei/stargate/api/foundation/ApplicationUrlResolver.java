/*
 * Resolves console links for a zone-bound resource. The constructor reads the zone, the hub and
 * team labels, and the resource's base path, event type and application once. The three getters
 * then read the tracer, logger or monitor from the zone spec. A missing zone or component yields a
 * marker string in angle brackets instead of a URL, while other failures are rethrown with the
 * resource attached.
 */
package de.meldalio.ei.stargate.api.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneLogger;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneMonitor;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneTracer;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApplicationUrlResolver 
{
  private ZoneLegacyResource resource;
  private Zone zone; 
  private String hub;
  private String team;
  private String application;
  private String basePath;
  private String eventType;

  /**
   * Any failure while reading from the resource or the store, including the zone lookup, aborts
   * construction through Util.throwx with the resource as context.
   */
  public ApplicationUrlResolver(ResourceStore store, ZoneLegacyResource r) {

    try {

      resource = r;
      zone = r.getZone(store);
      Decoration d = new Decoration();
      // Labels are looked up under the full decoration name of the hub and team keys, not the bare
      // keys.
      hub = r.getLabel(d.getFullName(StargateDecorations.HUB));
      team = r.getLabel(d.getFullName(StargateDecorations.TEAM));
      // The base and zone resource classes return null for these three values unless a subclass
      // overrides them.
      basePath = r.getBasePath(store);
      eventType = r.getEventType(store);
      application = r.getApplication(store);
    }
    catch(Exception e) {
      throw Util.throwx(e, "can't initialize by resource #1", r);
    }
  }

  /**
   * Starts the query with '?' when the URL has none, otherwise continues it with '&'. The value is
   * URL-encoded as UTF-8, so "a b" is appended as "a+b". The name is appended unencoded.
   */
  private String addQueryParameter(String url, String name, String value) throws UnsupportedEncodingException 
  {
    StringBuilder sb = new StringBuilder(url);

    if (!url.contains("?"))
      sb.append('?');
    else
      sb.append('&');

    sb.append(name);
    sb.append('=');
    sb.append(URLEncoder.encode(value, "UTF-8"));

    return sb.toString();
  }

  public String getTracingUrl() {

    try {

      // Callers get a readable marker instead of null, so the result can be shown directly.
      if (zone == null)
        return "<missing zone>";

      ZoneTracer t = zone.getSpec().getTracer();
      if (t == null)
        return "<missing tracer>";

      String url = t.getConsoleUrl();


      // Adds tags={"http.path":"<basePath>"} with the braces and colon percent-encoded; it starts
      // with '&' to join an existing query on the console URL, or with '?' when there is none.
      if (StringUtil.isNotEmpty(basePath))
        url = url + (url.contains("?") ? "&" : "?") + "tags=%7B\"http.path\"%3A"+"\"" +  URLEncoder.encode(basePath, "UTF-8") + "\"%7D";  


      return url;
    }
    catch(Exception e) {
      throw Util.throwx(e, "can't get for resource #1", resource);
    }
  }

  /**
   * Returns the logger console URL unchanged, without adding a path filter.
   */
  public String getLoggingUrl() {

    try {

      if (zone == null)
        return "<missing zone>";

      ZoneLogger l = zone.getSpec().getLogger();
      if (l == null)
        return "<missing logger>";

      return l.getConsoleUrl();
    }
    catch(Exception e) {
      throw Util.throwx(e, "can't get for resource #1", resource);
    }
  }

  /**
   * Returns the monitor console URL unchanged; a missing zone or monitor gives the same kind of
   * marker as the tracing URL.
   */
  public String getMonitoringUrl() {

    try {

      if (zone == null)
        return "<missing zone>";

      ZoneMonitor m = zone.getSpec().getMonitor();
      if (m == null)
        return "<missing monitor>";

      return m.getConsoleUrl();
    }
    catch(Exception e) {
      throw Util.throwx(e, "can't get for resource #1", resource);
    }
  }
}
