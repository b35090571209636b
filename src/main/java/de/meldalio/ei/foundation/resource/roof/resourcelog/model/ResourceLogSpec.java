/*
 * Spec of a ResourceLog: a generic reference to the logged resource, optional limits for this log
 * alone, and the recorded entries.
 */
package de.meldalio.ei.foundation.resource.roof.resourcelog.model;

import de.meldalio.ei.foundation.resource.store.impl.GenericResourceRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.ArrayList;
import java.util.List;

public class ResourceLogSpec extends ResourceSpecImpl
{
    /**
     * retain looks this up in the store, and its absence there starts the time check.
     */
    private GenericResourceRef resource;

    /**
     * Null falls back to the handler's configured day default.
     */
    private Integer retentionTimeDays;

    private Integer retentionEntryCount;

    /**
     * Starts empty rather than null so that retain can call isEmpty, and retain measures retention
     * from entry 0.
     */
    private List<ResourceLogEntry> entries = new ArrayList<>();

    public void setResource(final GenericResourceRef resource)
    {
        this.resource = resource;
    }

    public void setRetentionTimeDays(final Integer retentionTimeDays)
    {
        this.retentionTimeDays = retentionTimeDays;
    }

    public void setRetentionEntryCount(final Integer retentionEntryCount)
    {
        this.retentionEntryCount = retentionEntryCount;
    }

    public void setEntries(final List<ResourceLogEntry> entries)
    {
        this.entries = entries;
    }

    public GenericResourceRef getResource()
    {
        return this.resource;
    }

    public Integer getRetentionTimeDays()
    {
        return this.retentionTimeDays;
    }

    public Integer getRetentionEntryCount()
    {
        return this.retentionEntryCount;
    }

    public List<ResourceLogEntry> getEntries()
    {
        return this.entries;
    }
}
