/*
 * Spec of a CloudWalker: beyond the inherited zone it holds two sets of admin credentials and the
 * URLs of file vault endpoints and of cw2 office and storage endpoints, all as plain strings with
 * getters and setters. Every value may be null, since nothing here sets defaults or checks input.
 */
package de.meldalio.ei.cloudwalker.api.resource.cloudwalker.model;

import de.meldalio.ei.cloudwalker.api.foundation.CloudwalkerResourceSpec;

public class CloudWalkerSpec extends CloudwalkerResourceSpec {

    /**
     * Admin user and password kept as plain strings, so anything that logs or serialises the spec
     * carries the password with it.
     */
    private String adminUser;
    private String adminPassword;

    /**
     * File vault consumer URL, provider URL and provider API URL, each stored as given with no
     * format check.
     */
    private String fileVaultConsumerUrl;
    private String fileVaultProviderUrl;
    private String fileVaultProviderApiUrl;
    
    /**
     * The cw2-prefixed fields form a second set: office URL, office API URL, storage URL and their
     * own admin credentials.
     */
    private String cw2_officeUrl;
    private String cw2_officeApiUrl;
    private String cw2_storageUrl;
    private String cw2_adminUser;
    private String cw2_adminPassword;

    public String getAdminUser() {
        return adminUser;
    }

    public String getAdminPassword() {
        return adminPassword;
    }

    public String getFileVaultConsumerUrl() {
        return fileVaultConsumerUrl;
    }

    public String getFileVaultProviderUrl() {
        return fileVaultProviderUrl;
    }

    public String getFileVaultProviderApiUrl() {
        return fileVaultProviderApiUrl;
    }

    /**
     * Getter and setter names keep the underscore of the field names, for example getCw2_officeUrl
     * and setCw2_officeUrl.
     */
    public String getCw2_officeUrl() {
        return cw2_officeUrl;
    }

    public String getCw2_officeApiUrl() {
        return cw2_officeApiUrl;
    }
    
    public String getCw2_storageUrl() {
        return cw2_storageUrl;
    }
    
    public String getCw2_adminUser() {
        return cw2_adminUser;
    }

    public String getCw2_adminPassword() {
        return cw2_adminPassword;
    }

    public void setAdminUser(final String adminUser) {
        this.adminUser = adminUser;
    }

    public void setAdminPassword(final String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public void setFileVaultConsumerUrl(final String fileVaultConsumerUrl) {
        this.fileVaultConsumerUrl = fileVaultConsumerUrl;
    }

    public void setFileVaultProviderUrl(final String fileVaultProviderUrl) {
        this.fileVaultProviderUrl = fileVaultProviderUrl;
    }

    public void setFileVaultProviderApiUrl(final String fileVaultProviderApiUrl) {
        this.fileVaultProviderApiUrl = fileVaultProviderApiUrl;
    }

    public void setCw2_officeUrl(final String cw2_officeUrl) {
        this.cw2_officeUrl = cw2_officeUrl;
    }

    public void setCw2_officeApiUrl(final String cw2_officeApiUrl) {
        this.cw2_officeApiUrl = cw2_officeApiUrl;
    }
    
    public void setCw2_storageUrl(final String cw2_storageUrl) {
        this.cw2_storageUrl = cw2_storageUrl;
    }
    
    public void setCw2_adminUser(final String cw2_adminUser) {
        this.cw2_adminUser = cw2_adminUser;
    }

    public void setCw2_adminPassword(final String cw2_adminPassword) {
        this.cw2_adminPassword = cw2_adminPassword;
    }
    

}
