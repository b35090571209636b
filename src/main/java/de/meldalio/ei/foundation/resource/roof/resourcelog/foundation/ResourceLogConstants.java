/*
 * Fallback retention values used when configuration supplies none.
 */
package de.meldalio.ei.foundation.resource.roof.resourcelog.foundation;

public interface ResourceLogConstants
{
    int RETENTION_TIME_DAYS_DEFAULT = 30;
    int RETENTION_ENTRIES_COUNT_DEFAULT = 5;
}
