/*
 * Observed state of a file subscription: file consumer and application pair ids as strings, and a
 * recipient id as a UUID. Each stays null until its setter runs. It mirrors FileExposureStatus,
 * with recipient in place of sender.
 */
package de.meldalio.ei.file.api.resource.filesubscription.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import java.util.UUID;

public class FileSubscriptionStatus extends ResourceStatusImpl {
	private String fileConsumerId;
	private String applicationPairId;
	private UUID recipientId;
	public void setFileConsumerId(final String fileConsumerId) { this.fileConsumerId = fileConsumerId; }
	public void setApplicationPairId(final String applicationPairId) { this.applicationPairId = applicationPairId; }
	public void setRecipientId(final UUID recipientId) { this.recipientId = recipientId; }
	public String getFileConsumerId() { return fileConsumerId; }
	public String getApplicationPairId() { return applicationPairId; }
	public UUID getRecipientId() { return recipientId; }
}
