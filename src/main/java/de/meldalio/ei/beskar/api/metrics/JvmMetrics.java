package de.meldalio.ei.beskar.api.metrics;

/**
 * JVM metrics info.
 *
 */
public class JvmMetrics extends AbstractMetrics {

  /**
   * JVM version.
   */
  private String version;

  /**
   * Heap size in bytes.
   */
  private long heapSize;

  /**
   * Maximum heap size in bytes.
   */
  private long heapMaxSize;

  /**
   * Free heap size in bytes.
   */
  private long heapFreeSize;

  /**
   * Used heap size in bytes.
   */
  private long heapUsedSize;

  /**
   * Maximum free heap size in bytes.
   */
  private long heapMaxFreeSize;

  /**
   * Setters store values unchecked. Sizes are bytes in a long, so values above 2147483647 (about 2
   * GiB) do not overflow.
   */
  public void setVersion(final String version) {
    this.version = version;
  }

  public void setHeapSize(final long heapSize) {
    this.heapSize = heapSize;
  }

  public void setHeapMaxSize(final long heapMaxSize) {
    this.heapMaxSize = heapMaxSize;
  }

  public void setHeapFreeSize(final long heapFreeSize) {
    this.heapFreeSize = heapFreeSize;
  }

  /**
   * Stored as given, not derived from heapSize minus heapFreeSize, so the fields need not add up.
   */
  public void setHeapUsedSize(final long heapUsedSize) {
    this.heapUsedSize = heapUsedSize;
  }

  public void setHeapMaxFreeSize(final long heapMaxFreeSize) {
    this.heapMaxFreeSize = heapMaxFreeSize;
  }

  public String getVersion() {
    return version;
  }

  public long getHeapSize() {
    return heapSize;
  }

  public long getHeapMaxSize() {
    return heapMaxSize;
  }

  public long getHeapFreeSize() {
    return heapFreeSize;
  }

  public long getHeapUsedSize() {
    return heapUsedSize;
  }

  public long getHeapMaxFreeSize() {
    return heapMaxFreeSize;
  }
}
