package de.meldalio.ei.beskar.api.metrics;

/**
 * Base of the metrics infos an operator client reads.
 *
 */
public abstract class AbstractMetrics {
}
