/*
 * Records each action on a resource into its ResourceLog by running Resource2ResourceLogTrafo
 * through the owning handler, which supplies the store and applies the change against the
 * resource's status. The entry limit is static and shared by all instances. The first constructor
 * reads it from configuration, and the static setter can change it afterwards. The excluded
 * property list belongs to each instance and is handed to every transform.
 */
package de.meldalio.ei.foundation.resource.roof.resourcelog;

import de.meldalio.ei.foundation.resource.log.ResourceLogger;
import de.meldalio.ei.foundation.resource.roof.resourcelog.foundation.ResourceLogConstants;
import de.meldalio.ei.foundation.resource.roof.resourcelog.model.ResourceLog;
import de.meldalio.ei.foundation.resource.roof.resourcelog.trafo.Resource2ResourceLogTrafo;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.AdvancedResourceHandlerImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.ArrayList;
import java.util.List;

public class AdvancedResourceLoggerImpl<R extends ResourceImpl> extends Component implements ResourceLogger, ResourceLogConstants
{
    public final static String RETENTION_TIME_DAYS = "resourcelog.retention.time.days";
    public final static String RETENTION_ENTRIES_COUNT = "resourcelog.retention.entries.count";

    /**
     * -1 marks the limit as not yet loaded, so storing -1 through the setter makes the next
     * constructor load it from configuration again.
     */
    private static int retentionEntriesCount = -1;

    private AdvancedResourceHandlerImpl<R> handler;

    private List<String> excludedProperties = new ArrayList<>();

    public AdvancedResourceLoggerImpl(AdvancedResourceHandlerImpl<R> handler)
    {
        this.handler = handler;

        if (retentionEntriesCount == -1)
        {
            retentionEntriesCount = getIntegerConfigurationProperty(RETENTION_ENTRIES_COUNT, RETENTION_ENTRIES_COUNT_DEFAULT);
        }
    }

    @Override
    public void logResource(Resource r, Action action)
    {
        try
        {
            if (r instanceof ResourceLog)
            {
                // never log the log!
                return;
            }

            ResourceImpl ri = (ResourceImpl) r;

            ResourceStatusImpl status = (ResourceStatusImpl) r.status();

            // A fresh trafo is built for each call and bound to the handler's store.
            Resource2ResourceLogTrafo r2rl = (Resource2ResourceLogTrafo) new Resource2ResourceLogTrafo().withStore(handler.getStore());

            // The limit is read at call time, so a later setRetentionEntriesCount changes the
            // calls that follow but not earlier ones.
            handler.apply(status, () -> r2rl.transform(ri, action, retentionEntriesCount, this.excludedProperties));
        }
        catch (Exception e)
        {
            // Any failure is passed to Util.throwx and the result is thrown with the action named
            // in the message. This includes a ClassCastException when r is not a ResourceImpl or
            // its status is not a ResourceStatusImpl.
            throw Util.throwx(e, "can't log action #1", action);
        }
    }

    public static void setRetentionEntriesCount(final int retentionEntriesCount)
    {
        AdvancedResourceLoggerImpl.retentionEntriesCount = retentionEntriesCount;
    }

    public static int getRetentionEntriesCount()
    {
        return retentionEntriesCount;
    }

    public void setExcludedProperties(final List<String> excludedProperties)
    {
        // The list is kept as passed, not copied, so the caller's later changes reach later
        // transforms.
        this.excludedProperties = excludedProperties;
    }

    public List<String> getExcludedProperties()
    {
        return excludedProperties;
    }
}
