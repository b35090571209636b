/*
 * Spec of a FileExposure: adds an approval strategy, a URL for file-delivered notifications and
 * the delivery type for Cloudwalker events to the inherited file type, application and zone.
 */
package de.meldalio.ei.cloudwalker.api.resource.fileexposure.model;

import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.cloudwalker.api.foundation.CloudwalkerApplicationResourceSpec;
import de.meldalio.ei.event.api.resource.eventsubscription.model.DeliveryType;

public class FileExposureSpec extends CloudwalkerApplicationResourceSpec {

    /**
     * Approval strategy for the exposure; null unless set.
     */
    private ApprovalStrategy approval;
    /**
     * Notification URL stored as a plain string with no format check.
     */
    private String           fileDeliveredNotificationsUrl;
    /**
     * Delivery type used for Cloudwalker events, taken from the event API's DeliveryType.
     */
    private DeliveryType     cloudwalkerEventDeliveryType;

    public ApprovalStrategy getApproval() {
        return approval;
    }

    public String getFileDeliveredNotificationsUrl() {
        return fileDeliveredNotificationsUrl;
    }

    public DeliveryType getCloudwalkerEventDeliveryType() {
        return cloudwalkerEventDeliveryType;
    }

    public void setApproval(final ApprovalStrategy approval) {
        this.approval = approval;
    }

    public void setFileDeliveredNotificationsUrl(final String fileDeliveredNotificationsUrl) {
        this.fileDeliveredNotificationsUrl = fileDeliveredNotificationsUrl;
    }

    public void setCloudwalkerEventDeliveryType(final DeliveryType cloudwalkerEventDeliveryType) {
        this.cloudwalkerEventDeliveryType = cloudwalkerEventDeliveryType;
    }
}
