/*
 * Builds the tracing, logging and monitoring console links for a zone-bound resource. The
 * constructor resolves the resource's Zone through the store once and caches it, together with
 * labels and derived values such as the base path. Each getter then reads the console URL from the
 * matching zone component. A missing zone or component gives a placeholder string in angle
 * brackets instead of an exception. Any other failure is rethrown through Util.throwx with the
 * resource attached.
 */
package de.meldalio.ei.horizon.api.foundation;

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

public class ApplicationUrlResolver{
    private ZoneResource resource;
    private Zone zone;
    private String hub;
    private String team;
    private String application;
    private String basePath;
    private String eventType;

    public ApplicationUrlResolver(ResourceStore store, ZoneResource r) {
        try {
            this.resource = r;
            // The zone is looked up only here, so later changes in the store are not seen by the
            // getters.
            this.zone = r.getZone(store);
            Decoration d = new Decoration();
            this.hub = r.getLabel(d.getFullName(HorizonDecorations.HUB));
            this.team = r.getLabel(d.getFullName(HorizonDecorations.TEAM));
            this.basePath = r.getBasePath(store);
            this.eventType = r.getEventType(store);
            this.application = r.getApplication(store);
        }
        catch(Exception e) {
            // Every lookup failure, including one raised by the overridable getters, is wrapped
            // with the resource for context.
            throw Util.throwx(e, "can't initialize by resource #1", r);
        }
    }

    private String addQueryParameter(String url, String name, String value) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(url);
        if(!url.contains("?")) {
            sb.append('?');
        }
        else {
            sb.append('&');
        }
        sb.append(name);
        sb.append('=');
        sb.append(URLEncoder.encode(value, "UTF-8"));
        return sb.toString();
    }

    public String getTracingUrl() {
        try {
            if(zone == null)
                return "<missing zone>";

            ZoneTracer t = zone.getSpec().getTracer();
            if(t == null)
                return "<missing tracer>";

            String url = t.getConsoleUrl();

            // The tracer link is narrowed to the resource's base path by adding a percent-encoded
            // JSON tag filter {"http.path":"<path>"}. It uses "&" if the console URL already has a
            // query. For example, the base path "/a/v1" is encoded as "%2Fa%2Fv1" inside the tags
            // value.
            if(StringUtil.isNotEmpty(basePath))
                url += (url.contains("?") ? "&" : "?") + "tags=%7B\"http.path\"%3A\"" + java.net.URLEncoder.encode(basePath, "UTF-8") + "\"%7D";

            return url;
        }
        catch (Exception e) {
            throw Util.throwx(e, "can't get for resource #1", resource);
        }
    }

    public String getLoggingUrl() {
        try {
            if(zone == null)
                return "<missing zone>";

            ZoneLogger l = zone.getSpec().getLogger();
            if(l == null)
                return "<missing logger>";

            // Unlike tracing, the logging link gets no base-path filter and is returned as
            // configured in the zone.
            return l.getConsoleUrl();
        }
        catch (Exception e) {
            throw Util.throwx(e, "can't get for resource #1", resource);
        }
    }

    public String getMonitoringUrl() {
        try {
            if(zone == null)
                return "<missing zone>";

            ZoneMonitor m = zone.getSpec().getMonitor();
            if(m == null)
                return "<missing monitor>";

            // Returned unchanged from the zone's monitor.
            return m.getConsoleUrl();
        }
        catch (Exception e) {
            throw Util.throwx(e, "can't get for resource #1", resource);
        }
    }
}
