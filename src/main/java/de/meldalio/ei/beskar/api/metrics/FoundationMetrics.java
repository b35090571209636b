package de.meldalio.ei.beskar.api.metrics;

/**
 * Foundation metrics info.
 *
 */
public class FoundationMetrics extends AbstractMetrics {
}
