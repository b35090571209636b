/*
 * Resolves console links for tracing, logging and monitoring for a zone-bound legacy resource. The
 * constructor reads the zone, hub and team labels, base path, event type and application from the
 * resource once and keeps them in fields. Each getter then starts from the stored zone. When the
 * zone, or the tracer, logger or monitor in its spec, is absent, the getter returns a readable
 * placeholder instead of null. Any other failure is rethrown through Util.throwx with the resource
 * as context.
 */
package de.meldalio.ei.spectre.api.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneLogger;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneMonitor;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneTracer;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.stargate.api.foundation.ZoneLegacyResource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SpectreUrlResolver {

	private ZoneLegacyResource resource;
	private Zone zone;
	private String hub;
	private String team;
	private String application;
	private String basePath;
	private String eventType;

	public SpectreUrlResolver(ResourceStore store, ZoneLegacyResource r) {
		try {
			this.resource = r;

			this.zone = r.getZone(store);

			// A fresh Decoration maps the short SpectreDecorations keys to the full label names
			// under which hub and team sit on the resource.
			Decoration d = new Decoration();
			hub = r.getLabel(d.getFullName(SpectreDecorations.HUB));
			team = r.getLabel(d.getFullName(SpectreDecorations.TEAM));
			
			basePath = r.getBasePath(store);
			eventType = r.getEventType(store);

			application = r.getApplication(store);
		} catch (Exception e) {
			// A failure in any lookup aborts construction, so no resolver exists with partly
			// filled fields.
			throw Util.throwx(e, "can't initialize by resource #1", r);
		}
	}

	private String addQueryParameter(String url, String name, String value) throws UnsupportedEncodingException {

		StringBuilder sb = new StringBuilder(url);
		if (!url.contains("?")) {
			sb.append('?');
		} else {
			sb.append('&');
		}

		sb.append(name);
		sb.append('=');
		sb.append(URLEncoder.encode(value, "UTF-8"));

		return sb.toString();
	}

	public String getTracingUrl() {
		try {
			// A missing zone yields this text rather than an exception, so callers always get a
			// displayable string unless an error occurs.
			if (zone == null)
				return "<missing zone>";

			ZoneTracer t = zone.getSpec().getTracer();
			if (t == null)
				return "<missing tracer>";

			// With a non-empty basePath, a percent-encoded tags filter on http.path is appended
			// after '&', or after '?' when the URL has no query. For example, "/orders" adds
			// &tags=%7B"http.path"%3A"%2Forders"%7D.
			String url = t.getConsoleUrl();
			
			// filter the traces by the base path
			if (StringUtil.isNotEmpty(basePath))
				url = url + (url.contains("?") ? "&" : "?") + "tags=%7B\"http.path\"%3A\""+ URLEncoder.encode(basePath, "UTF-8") +"\"%7D";

			// Without a base path, the tracer console URL is returned unchanged.
			return url;
		} catch (Exception e) {
			throw Util.throwx(e, "can't get for resource #1", resource);
		}
	}

	/**
	 * Follows the same checks as getTracingUrl but returns the logger console URL as stored, with
	 * no path filter added.
	 */
	public String getLoggingUrl() {
		try {
			if (zone == null)
				return "<missing zone>";
			
			ZoneLogger l = zone.getSpec().getLogger();
			if (l == null)
				return "<missing logger>";

			return l.getConsoleUrl();
		} catch (Exception e) {
			throw Util.throwx(e, "can't get for resource #1", resource);
		}
	}

	/**
	 * Follows the same checks as getLoggingUrl, using the zone's monitor entry.
	 */
	public String getMonitoringUrl() {
		try {
			if (zone == null)
				return "<missing zone>";
			
			ZoneMonitor m = zone.getSpec().getMonitor();
			if (m == null)
				return "<missing monitor>";

			return m.getConsoleUrl();
		} catch (Exception e) {
			throw Util.throwx(e, "can't get for resource #1", resource);
		}
	}
}
