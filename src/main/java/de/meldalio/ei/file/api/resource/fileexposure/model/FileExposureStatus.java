/*
 * Observed state of a file exposure: a string file producer id, plus sender and file type ids held
 * as UUIDs. Each is null until set, and the accessors do no checks.
 */
package de.meldalio.ei.file.api.resource.fileexposure.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import java.util.UUID;

public class FileExposureStatus extends ResourceStatusImpl {
	private String fileProducerId;
	private UUID senderId;
	private UUID fileTypeId;
	public void setFileProducerId(final String fileProducerId) { this.fileProducerId = fileProducerId; }
	public void setSenderId(final UUID senderId) { this.senderId = senderId; }
	public void setFileTypeId(final UUID fileTypeId) { this.fileTypeId = fileTypeId; }
	public String getFileProducerId() { return fileProducerId; }
	public UUID getSenderId() { return senderId; }
	public UUID getFileTypeId() { return fileTypeId; }
}
