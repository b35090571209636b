/*
 * Spec of an approval expiration: a reference to the approval plus three timestamps, the
 * expiration itself and the weekly and daily reminder points. All three dates go to and from JSON
 * as strings in one fixed pattern. Each accessor only reads or writes its field, and nothing
 * checks their order or nulls.
 */
package de.meldalio.ei.approval.api.resource.approvalexpiration.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import de.meldalio.ei.approval.api.resource.approval.model.ApprovalRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.Date;

public class ApprovalExpirationSpec extends ResourceSpecImpl {
    private ApprovalRef approval;
    /**
     * The pattern has no fractional seconds, so milliseconds are dropped on write. 'Z' is a quoted
     * literal, not a parsed offset, so the zone is the one Jackson is configured with, and a value
     * ending in another offset fails to parse.
     */
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'")
    private Date expiration;
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'")
    private Date weeklyReminder;
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'")
    private Date dailyReminder;

    public ApprovalRef getApproval() {
        return this.approval;
    }

    public Date getExpiration() {
        return this.expiration;
    }

    public Date getWeeklyReminder() {
        return this.weeklyReminder;
    }

    public Date getDailyReminder() {
        return this.dailyReminder;
    }

    public void setApproval(final ApprovalRef approval) {
        this.approval = approval;
    }

    /**
     * The setters repeat the field's pattern so that reading JSON uses the same format as writing;
     * change every copy together or round trips break.
     */
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'")
    public void setExpiration(final Date expiration) {
        this.expiration = expiration;
    }

    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'")
    public void setWeeklyReminder(final Date weeklyReminder) {
        this.weeklyReminder = weeklyReminder;
    }

    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'")
    public void setDailyReminder(final Date dailyReminder) {
        this.dailyReminder = dailyReminder;
    }
}
