/*
 * Metrics scrape settings: annotation-style key constants and string defaults of port 8080, path
 * /metrics and scrape enabled.
 */
package de.meldalio.ei.kubext.api.resource.service.model;

@lombok.Getter
@lombok.Setter
public class Monitoring
{
    public static final String PATH_KEY = "prometheus.io/path";
    public static final String PORT_KEY = "prometheus.io/port";
    public static final String SCRAPE_KEY = "prometheus.io/scrape";

    /**
     * The port is held as a string rather than an int, like the other values.
     */
    private String port = "8080";
    private String path = "/metrics";
    private String scrape = "true";
}
