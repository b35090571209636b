/*
 * Status of an approval expiration that adds one timestamp, the last reminder, which is null until
 * set.
 */
package de.meldalio.ei.approval.api.resource.approvalexpiration.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import java.util.Date;

public class ApprovalExpirationStatus extends ResourceStatusImpl {
    /**
     * Uses the same string pattern as the spec's dates: seconds precision and a literal Z.
     */
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'")
    private Date lastReminder;

    public Date getLastReminder() {
        return this.lastReminder;
    }

    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'")
    public void setLastReminder(final Date lastReminder) {
        this.lastReminder = lastReminder;
    }
}
