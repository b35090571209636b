package de.meldalio.ei.beskar.api.resource.foundation;

/**
 * Monitoring configuration for Prometheus.
 *
 */
public class Monitoring {

  /**
   * Path annotation key.
   */
  public static final String PATH_KEY = "prometheus.io/path";

  /**
   * Port annotation key.
   */
  public static final String PORT_KEY = "prometheus.io/port";

  /**
   * Scrape annotation key.
   */
  public static final String SCRAPE_KEY = "prometheus.io/scrape";

  /**
   * The port.
   */
  private String port = "8080";

  /**
   * The path.
   */
  private String path = "/metrics";

  /**
   * Whether to be scraped or not.
   */
  private String scrape = "true";

  /**
   * By default a new instance means scrape on port 8080 at /metrics. Values are strings because
   * they become annotation values under PORT_KEY, PATH_KEY and SCRAPE_KEY.
   */
  public void setPort(final String port) {
    this.port = port;
  }

  public void setPath(final String path) {
    this.path = path;
  }

  public void setScrape(final String scrape) {
    this.scrape = scrape;
  }

  public String getPort() {
    return port;
  }

  public String getPath() {
    return path;
  }

  public String getScrape() {
    return scrape;
  }
  
}
