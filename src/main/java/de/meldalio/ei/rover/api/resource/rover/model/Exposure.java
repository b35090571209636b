/*
 * One exposure entry of a rover spec. It is a JSON bean whose field groups describe an API (base
 * path, upstream, timeouts, rate limit), an event (type, category, publishers, scopes), a metrics
 * tenant or a file type, plus sharing, visibility and security settings. The isApi, isEvent,
 * isMetrics and isFile checks each test only whether their own key string is non-empty, so one
 * entry can report several kinds at once. When an entry leaves access token forwarding unset, it
 * falls back to a process-wide default read from the environment.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.event.api.resource.eventsubscription.model.DeliveryType;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.Scope;
import de.meldalio.ei.organization.api.foundation.Category;
import de.meldalio.ei.organization.api.foundation.Visibility;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Exposure {

    private String basePath;
    private String upstream;

    // deprecated
    private OauthConfig oauthConfig;

    /**
     * Optional; RateLimit.toStargateRateLimit turns it into the stargate RateLimit type.
     */
    private RateLimit rateLimit;
    /**
     * Boxed timeouts, so null means unset; this class fixes no unit for them.
     */
    private Integer writeTimeout;
    private Integer readTimeout;

    // events
    private String eventType;
    private Category eventCategory;
    /**
     * A Set, so a repeated publisher id is kept only once.
     */
    private Set<String> additionalPublisherIds;
    private List<Scope> scopes;

    // metrics
    private String metricsTenant;

    // files
    private String fileType;
    private String fileDeliveredNotificationsUrl;
    private DeliveryType cloudwalkerEventDeliveryType;

    // share
    private Boolean commercial;
    @Deprecated private Boolean autoApproved;
    private ApprovalStrategy approval;
    /**
     * Starts as an empty list so a fresh entry can be iterated without a null check, until
     * setTrustedTeams replaces it, possibly with null.
     */
    private List<TrustedTeam> trustedTeams = new ArrayList<>();

    // visibility
    private Visibility visibility = Visibility.ENTERPRISE;

    // access token forwarding
    private static boolean defaultAccessTokenForwarding = true;

    static {
        // Read once when the class loads; later changes to the environment do not change the
        // default.
        String v = System.getenv("ACCESS_TOKEN_FORWARDING");
        if (v != null) {
            // parseBoolean yields true only for true in any letter case, so a set value such as
            // yes or 1 turns the default off; an unset variable keeps true.
            defaultAccessTokenForwarding = Boolean.parseBoolean(v);
        }
    }

    /**
     * Null means not set on this entry, which lets isAccessTokenForwarding use the static default.
     */
    private Boolean accessTokenForwarding;
    private Security security;

    public Exposure() {
    }

    /**
     * JsonIgnore keeps this and the other derived is* flags out of the JSON form; they have no
     * backing field.
     */
    @JsonIgnore
    public boolean isApi() {
        return StringUtil.isNotEmpty(basePath);
    }

    @JsonIgnore
    public boolean isEvent() {
        return StringUtil.isNotEmpty(eventType);
    }

    @JsonIgnore
    public boolean isMetrics() {
        return StringUtil.isNotEmpty(metricsTenant);
    }

    @JsonIgnore
    public boolean isFile() {
        return StringUtil.isNotEmpty(fileType);
    }

    /**
     * Example: with ACCESS_TOKEN_FORWARDING=false in the environment and no value on the entry,
     * this returns false; setting Boolean.TRUE on the entry returns true whatever the environment
     * says.
     */
    public boolean isAccessTokenForwarding() {
        return (accessTokenForwarding != null ? accessTokenForwarding.booleanValue() : defaultAccessTokenForwarding);
    }

    public void setBasePath(final String basePath) {
        this.basePath = basePath;
    }

    public void setUpstream(final String upstream) {
        this.upstream = upstream;
    }

    @Deprecated
    public void setOauthConfig(final OauthConfig oauthConfig) {
        this.oauthConfig = oauthConfig;
    }

    public void setRateLimit(final RateLimit rateLimit) {
        this.rateLimit = rateLimit;
    }

    public void setWriteTimeout(final Integer writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void setReadTimeout(final Integer readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setEventType(final String eventType) {
        this.eventType = eventType;
    }

    public void setEventCategory(final Category eventCategory) {
        this.eventCategory = eventCategory;
    }

    public void setAdditionalPublisherIds(final Set<String> additionalPublisherIds) {
        this.additionalPublisherIds = additionalPublisherIds;
    }

    public void setScopes(final List<Scope> scopes) {
        this.scopes = scopes;
    }

    public void setMetricsTenant(final String metricsTenant) {
        this.metricsTenant = metricsTenant;
    }

    public void setFileType(final String fileType) {
        this.fileType = fileType;
    }

    public void setFileDeliveredNotificationsUrl(final String fileDeliveredNotificationsUrl) {
        this.fileDeliveredNotificationsUrl = fileDeliveredNotificationsUrl;
    }

    public void setCloudwalkerEventDeliveryType(final DeliveryType cloudwalkerEventDeliveryType) {
        this.cloudwalkerEventDeliveryType = cloudwalkerEventDeliveryType;
    }

    public void setCommercial(final Boolean commercial) {
        this.commercial = commercial;
    }

    @Deprecated
    public void setAutoApproved(final Boolean autoApproved) {
        this.autoApproved = autoApproved;
    }

    public void setApproval(final ApprovalStrategy approval) {
        this.approval = approval;
    }

    /**
     * Replaces the default list rather than adding to it.
     */
    public void setTrustedTeams(final List<TrustedTeam> trustedTeams) {
        this.trustedTeams = trustedTeams;
    }

    /**
     * Overrides the ENTERPRISE default; null is stored as given.
     */
    public void setVisibility(final Visibility visibility) {
        this.visibility = visibility;
    }

    public void setAccessTokenForwarding(final Boolean accessTokenForwarding) {
        this.accessTokenForwarding = accessTokenForwarding;
    }

    public void setSecurity(final Security security) {
        this.security = security;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getUpstream() {
        return upstream;
    }

    @Deprecated
    public OauthConfig getOauthConfig() {
        return oauthConfig;
    }

    public RateLimit getRateLimit() {
        return rateLimit;
    }

    public Integer getWriteTimeout() {
        return writeTimeout;
    }

    public Integer getReadTimeout() {
        return readTimeout;
    }

    public String getEventType() {
        return eventType;
    }

    public Category getEventCategory() {
        return eventCategory;
    }

    public Set<String> getAdditionalPublisherIds() {
        return additionalPublisherIds;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    public String getMetricsTenant() {
        return metricsTenant;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileDeliveredNotificationsUrl() {
        return fileDeliveredNotificationsUrl;
    }

    public DeliveryType getCloudwalkerEventDeliveryType() {
        return cloudwalkerEventDeliveryType;
    }

    public Boolean getCommercial() {
        return commercial;
    }

    @Deprecated
    public Boolean getAutoApproved() {
        return autoApproved;
    }

    public ApprovalStrategy getApproval() {
        return approval;
    }

    /**
     * Returns the stored list itself, so additions through it change this exposure.
     */
    public List<TrustedTeam> getTrustedTeams() {
        return trustedTeams;
    }

    public Visibility getVisibility() {
        return visibility;
    }

    /**
     * Raw value, null when unset; isAccessTokenForwarding gives the effective setting.
     */
    public Boolean getAccessTokenForwarding() {
        return accessTokenForwarding;
    }

    public Security getSecurity() {
        return security;
    }
}
