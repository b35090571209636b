/*
 * One recorded action on a resource: when it happened, which ResourceLogger action it was, the
 * resource's generation and its spec as a generic map.
 */
package de.meldalio.ei.foundation.resource.roof.resourcelog.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import de.meldalio.ei.foundation.resource.log.ResourceLogger;

import java.util.Date;
import java.util.Map;

public class ResourceLogEntry
{
    /**
     * Timestamps are written as strings with second precision and a literal Z, so milliseconds are
     * dropped. Jackson formats in UTC unless a timezone is configured.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'")
    private Date timestamp;

    private ResourceLogger.Action action;

    private Long generation;

    /**
     * A property-name map instead of a typed spec lets one entry class hold the spec of any
     * resource kind.
     */
    private Map<String, Object> spec;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'")
    public void setTimestamp(final Date timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setAction(final ResourceLogger.Action action)
    {
        this.action = action;
    }

    public void setGeneration(final Long generation)
    {
        this.generation = generation;
    }

    public void setSpec(final Map<String, Object> spec)
    {
        this.spec = spec;
    }

    public Date getTimestamp()
    {
        return this.timestamp;
    }

    public ResourceLogger.Action getAction()
    {
        return this.action;
    }

    public Long getGeneration()
    {
        return this.generation;
    }

    public Map<String, Object> getSpec()
    {
        return this.spec;
    }
}
