/*
 * Connection settings for a file store. They hold an admin user and password, and consumer,
 * provider and provider API URLs for the file vault. A second set of office URLs and admin
 * credentials sits under the cw2_ prefix. Every field is a plain string with no default or
 * validation, so unset values stay null.
 */
package de.meldalio.ei.file.api.resource.filestore.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class FileStoreSpec extends ResourceSpecImpl {
	/**
	 * Paired with adminPassword below; the cw2_ credentials are a separate pair, and neither pair
	 * falls back to the other.
	 */
	private String adminUser;
	private String adminPassword;
	private String fileVaultConsumerUrl;
	private String fileVaultProviderUrl;
	private String fileVaultProviderApiUrl;
	/**
	 * The cw2_ fields mirror the admin and URL fields above for a separate endpoint. The accessors
	 * repeat the underscore, as in getCw2_officeUrl, so renaming a field means renaming its getter
	 * and setter too.
	 */
	private String cw2_officeUrl;
	private String cw2_officeApiUrl;
	private String cw2_adminUser;
	private String cw2_adminPassword;
	public void setAdminUser(final String adminUser) { this.adminUser = adminUser; }
	public void setAdminPassword(final String adminPassword) { this.adminPassword = adminPassword; }
	public void setFileVaultConsumerUrl(final String fileVaultConsumerUrl) { this.fileVaultConsumerUrl = fileVaultConsumerUrl; }
	public void setFileVaultProviderUrl(final String fileVaultProviderUrl) { this.fileVaultProviderUrl = fileVaultProviderUrl; }
	public void setFileVaultProviderApiUrl(final String fileVaultProviderApiUrl) { this.fileVaultProviderApiUrl = fileVaultProviderApiUrl; }
	public void setCw2_officeUrl(final String cw2_officeUrl) { this.cw2_officeUrl = cw2_officeUrl; }
	public void setCw2_officeApiUrl(final String cw2_officeApiUrl) { this.cw2_officeApiUrl = cw2_officeApiUrl; }
	public void setCw2_adminUser(final String cw2_adminUser) { this.cw2_adminUser = cw2_adminUser; }
	public void setCw2_adminPassword(final String cw2_adminPassword) { this.cw2_adminPassword = cw2_adminPassword; }
	public String getAdminUser() { return adminUser; }
	public String getAdminPassword() { return adminPassword; }
	public String getFileVaultConsumerUrl() { return fileVaultConsumerUrl; }
	public String getFileVaultProviderUrl() { return fileVaultProviderUrl; }
	public String getFileVaultProviderApiUrl() { return fileVaultProviderApiUrl; }
	public String getCw2_officeUrl() { return cw2_officeUrl; }
	public String getCw2_officeApiUrl() { return cw2_officeApiUrl; }
	public String getCw2_adminUser() { return cw2_adminUser; }
	public String getCw2_adminPassword() { return cw2_adminPassword; }
	@Override
	public String toString() { return "FileStoreSpec(adminUser=" + this.getAdminUser() + ", adminPassword=" + this.getAdminPassword() + ", fileVaultConsumerUrl=" + this.getFileVaultConsumerUrl() + ", fileVaultProviderUrl=" + this.getFileVaultProviderUrl() + ", fileVaultProviderApiUrl=" + this.getFileVaultProviderApiUrl() + ", cw2_officeUrl=" + this.getCw2_officeUrl() + ", cw2_officeApiUrl=" + this.getCw2_officeApiUrl() + ", cw2_adminUser=" + this.getCw2_adminUser() + ", cw2_adminPassword=" + this.getCw2_adminPassword() + ")"; }
}
