/*
 * Holds the desired state of an event exposure. EventExposure uses its event type for labels and
 * lookups, and its application reference ties the exposure to its owner.
 */
package de.meldalio.ei.horizon.api.resource.eventexposure.model;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.horizon.api.foundation.ZoneResourceSpec;
import de.meldalio.ei.organization.api.foundation.Visibility;

import java.util.List;
import java.util.Set;

public class EventExposureSpec extends ZoneResourceSpec {
    /**
     * EventExposure.getEventExposures compares this through Application.isSame to find an
     * application's exposures.
     */
    private ApplicationRef application;
    /**
     * Raw event type name; EventExposure passes it through EventType.buildName for labels and to
     * EventType.get for lookup.
     */
    private String eventType;
    // security
    private Set<String> additionalPublisherIds;

    /**
     * Each Scope pairs a name with a Trigger.
     */
    private List<Scope> scopes;
    // deprecated
    @Deprecated
    private Boolean autoApproved;

    private ApprovalStrategy approval;
    /**
     * Defaults to ENTERPRISE when not set.
     */
    private Visibility visibility = Visibility.ENTERPRISE;

    // @formatter:off
    public void setApplication(final ApplicationRef application) {this.application = application;}
    public void setEventType(final String eventType) {this.eventType = eventType;}
    public void setAdditionalPublisherIds(final Set<String> additionalPublisherIds) {this.additionalPublisherIds = additionalPublisherIds;}
    public void setScopes(final List<Scope> scopes) {this.scopes = scopes;}
    @Deprecated
    public void setAutoApproved(final Boolean autoApproved) {this.autoApproved = autoApproved;}
    public void setApproval(final ApprovalStrategy approval) {this.approval = approval;}
    public void setVisibility(final Visibility visibility) {this.visibility = visibility;}

    public ApplicationRef getApplication() {return this.application;}
    public String getEventType() {return this.eventType;}
    public Set<String> getAdditionalPublisherIds() {return this.additionalPublisherIds;}
    public List<Scope> getScopes() {return this.scopes;}
    @Deprecated
    public Boolean getAutoApproved() {return this.autoApproved;}
    public ApprovalStrategy getApproval() {return this.approval;}
    public Visibility getVisibility() {return this.visibility;}
    // @formatter:on
}
