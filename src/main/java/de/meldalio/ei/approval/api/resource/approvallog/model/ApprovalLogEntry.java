/*
 * One entry of an approval log, made of a timestamp, the resulting state, the action taken, the
 * decider and a comment.
 */
package de.meldalio.ei.approval.api.resource.approvallog.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import de.meldalio.ei.approval.api.resource.approval.model.ApprovalAction;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalState;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.Date;

public class ApprovalLogEntry extends ResourceSpecImpl {
    /**
     * Defaults to the moment the entry is constructed and is written as a string whose trailing Z
     * is a literal, not an offset, so the time is formatted in Jackson's default zone, which is
     * UTC unless the mapper is configured otherwise.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'")
    private Date timestamp = new Date();
    private ApprovalState state;
    private ApprovalAction action;
    private String decider;
    private String comment;

    public Date getTimestamp() {
        return this.timestamp;
    }

    public ApprovalState getState() {
        return this.state;
    }

    public ApprovalAction getAction() {
        return this.action;
    }

    public String getDecider() {
        return this.decider;
    }

    public String getComment() {
        return this.comment;
    }

    /**
     * The setter repeats the format so incoming JSON strings are parsed with the same pattern that
     * output uses.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'")
    public void setTimestamp(final Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setState(final ApprovalState state) {
        this.state = state;
    }

    public void setAction(final ApprovalAction action) {
        this.action = action;
    }

    public void setDecider(final String decider) {
        this.decider = decider;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }
}
