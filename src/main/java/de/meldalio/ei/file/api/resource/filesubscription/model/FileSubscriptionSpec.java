/*
 * Desired state of a file subscription. It has the same realm, client id, file type and cwVersion
 * fields as FileExposureSpec, plus a FileExposureRef naming the exposure subscribed to.
 */
package de.meldalio.ei.file.api.resource.filesubscription.model;

import de.meldalio.ei.file.api.resource.fileexposure.model.FileExposureRef;
import de.meldalio.ei.file.api.resource.realm.model.RealmRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class FileSubscriptionSpec extends ResourceSpecImpl {
	private RealmRef realm;
	private String clientId;
	/**
	 * Typed as FileExposureRef, whose constructor fixes the target class to FileExposure.
	 */
	private FileExposureRef exposure;
	private String fileType;
	/**
	 * Defaults to "1.x", as in FileExposureSpec, until a setter overrides it.
	 */
	private String cwVersion = "1.x";
	public RealmRef getRealm() { return realm; }
	public String getClientId() { return clientId; }
	public FileExposureRef getExposure() { return exposure; }
	public String getFileType() { return fileType; }
	public String getCwVersion() { return cwVersion; }
	public void setRealm(final RealmRef realm) { this.realm = realm; }
	public void setClientId(final String clientId) { this.clientId = clientId; }
	public void setExposure(final FileExposureRef exposure) { this.exposure = exposure; }
	public void setFileType(final String fileType) { this.fileType = fileType; }
	public void setCwVersion(final String cwVersion) { this.cwVersion = cwVersion; }
}
