/*
 * Handles ResourceLog resources and deletes a log once it is no longer kept. After each update the
 * log is checked. It survives while the logged resource still exists in the store. Once that
 * resource is gone, it survives only until its first entry's timestamp plus the retention days is
 * reached. The day default is static, loaded from configuration by the first constructor and
 * shared by all instances.
 */
package de.meldalio.ei.foundation.resource.roof.resourcelog.handler;

import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.roof.resourcelog.AdvancedResourceLoggerImpl;
import de.meldalio.ei.foundation.resource.roof.resourcelog.foundation.ResourceLogConstants;
import de.meldalio.ei.foundation.resource.roof.resourcelog.model.ResourceLog;
import de.meldalio.ei.foundation.resource.roof.resourcelog.model.ResourceLogEntry;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.resource.store.impl.AdvancedResourceHandlerImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.base.TimeUtil;

import java.util.Date;

@ResourceUsage(value = ResourceLog.class, type = ResourceUsageType.handle)
public class ResourceLogHandler extends AdvancedResourceHandlerImpl<ResourceLog> implements ResourceLogConstants
{
    // -1 means not yet set
    static int retentionTimeDaysDefault = -1;

    public ResourceLogHandler()
    {
        if (retentionTimeDaysDefault == -1)
        {
            retentionTimeDaysDefault = getIntegerConfigurationProperty(AdvancedResourceLoggerImpl.RETENTION_TIME_DAYS, RETENTION_TIME_DAYS_DEFAULT);
        }
    }

    @Override
    protected void internalResourceUpdated(ResourceLog rl)
    {
    }

    /**
     * Example with the resource gone and the 30-day default: a first entry stamped ten days ago
     * gives a retention date twenty days ahead, so the log is kept. A first entry stamped 31 days
     * ago has passed its date, so the log is deleted.
     */
    private boolean retain(ResourceLog rl)
    {
        Resource r = getStore().get(rl.getSpec().getResource());

        if (r == null)
        {
            // A log of a missing resource with no entries has nothing to date from, so it is
            // dropped at once.
            if (rl.getSpec().getEntries().isEmpty())
                return false;

            ResourceLogEntry rle = rl.getSpec().getEntries().get(0);
            // The spec's own retentionTimeDays overrides the handler default whenever it is set.
            Integer retentionTimeDays = rl.getSpec().getRetentionTimeDays();
            if (retentionTimeDays == null)
                retentionTimeDays = retentionTimeDaysDefault; // default value
            Date retentionDate = TimeUtil.addDays(rle.getTimestamp(), retentionTimeDays);
            Date now = new Date();
            // after is strict, so a retention date equal to now counts as expired.
            return retentionDate.after(now);
        }

        return true;
    }

    @Override
    protected void afterResourceUpdated(ResourceLog rl, ResourceStatusImpl oldStatus)
    {
        // Deletion is decided only here, after an update, because the updated and deleted hooks do
        // nothing.
        if (!retain(rl))
            StoreUtil.deleteResource(getStore(), rl, true, false);
    }

    @Override
    protected void internalResourceDeleted(ResourceLog rl)
    {
    }
}
