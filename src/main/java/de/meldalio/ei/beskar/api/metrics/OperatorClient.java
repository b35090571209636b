package de.meldalio.ei.beskar.api.metrics;

import de.meldalio.ei.beskar.api.resource.foundation.AbstractOperator;
import de.meldalio.ei.foundation.utilities.HttpClient;

/**
 * API client for accessing metrics of an operator or agent.
 *
 */
public class OperatorClient extends HttpClient {

  /**
   * Initializes the client.
   */
  public OperatorClient(String baseUrl) {
    super(baseUrl);
  }

  /**
   * Initializes the client.
   */
  public OperatorClient(AbstractOperator o) {
    super("http://" + o.getName() + "." + o.getNamespace() + ".svc.cluster.local:8080");
  }

  /**
   * JVM metrics.
   */
  public JvmMetrics getJvmMetrics() {
    return get("metrics/jvm", JvmMetrics.class);
  }

  /**
   * Beskar metrics.
   */
  public String getBeskarMetrics() {
    return get("beskar/metrics");
  }

  /**
   * Metrics.
   */
  public String getMetrics() {
    return get("q/metrics");
  }

  /**
   * Foundation metrics.
   */
  public FoundationMetrics getFoundationMetrics() {
    return get("metrics/foundation", FoundationMetrics.class);
  }

  /**
   * Logging level.
   */
  public String getLogLevel() {
    return get("config/loglevel");
  }

  /**
   * Sets the logging level.
   */
  public String setLogLevel(String logLevel) {
    // Sends the level as given, with no check of its value, and returns the response text.
    return set("config/loglevel", logLevel);
  }
}
