/*
 * Holds the user-set options of a file subscription on top of the shared application spec. These
 * are callback URLs for new, ready and part-available files, an event delivery type, and a
 * health-check switch. The file type that FileSubscription reads through getFileType comes from
 * the parent spec. Every field here is a plain property with no default and no checks, so each
 * stays null until its setter runs.
 */
package de.meldalio.ei.cloudwalker.api.resource.filesubscription.model;

import de.meldalio.ei.cloudwalker.api.foundation.CloudwalkerApplicationResourceSpec;
import de.meldalio.ei.event.api.resource.eventsubscription.model.DeliveryType;

public class FileSubscriptionSpec extends CloudwalkerApplicationResourceSpec {
	private String fileNewNotificationsUrl;
	private String fileReadyNotificationsUrl;
	/**
	 * Uses the event API's DeliveryType, so its values come from that enum.
	 */
	private DeliveryType cloudwalkerEventDeliveryType;
	private String filePartAvailableNotificationsUrl;
	/**
	 * Boxed Boolean, so an unset value is null and differs from an explicit false.
	 */
	private Boolean enforceGetHttpRequestMethodForHealthCheck;

	public String getFileNewNotificationsUrl() {
		return fileNewNotificationsUrl;
	}

	public String getFileReadyNotificationsUrl() {
		return fileReadyNotificationsUrl;
	}

	public DeliveryType getCloudwalkerEventDeliveryType() {
		return cloudwalkerEventDeliveryType;
	}

	public String getFilePartAvailableNotificationsUrl() {
		return filePartAvailableNotificationsUrl;
	}

	public Boolean getEnforceGetHttpRequestMethodForHealthCheck() {
		return enforceGetHttpRequestMethodForHealthCheck;
	}

	public void setFileNewNotificationsUrl(String fileNewNotificationsUrl) {
		this.fileNewNotificationsUrl = fileNewNotificationsUrl;
	}

	public void setFileReadyNotificationsUrl(String fileReadyNotificationsUrl) {
		this.fileReadyNotificationsUrl = fileReadyNotificationsUrl;
	}

	public void setCloudwalkerEventDeliveryType(DeliveryType cloudwalkerEventDeliveryType) {
		this.cloudwalkerEventDeliveryType = cloudwalkerEventDeliveryType;
	}

	public void setFilePartAvailableNotificationsUrl(String filePartAvailableNotificationsUrl) {
		this.filePartAvailableNotificationsUrl = filePartAvailableNotificationsUrl;
	}

	public void setEnforceGetHttpRequestMethodForHealthCheck(Boolean enforceGetHttpRequestMethodForHealthCheck) {
		this.enforceGetHttpRequestMethodForHealthCheck = enforceGetHttpRequestMethodForHealthCheck;
	}
}
