/*
 * Spec of an observer, holding connection settings as plain strings for two endpoints: an
 * application URL and a database URL. Each endpoint has its own admin user and password. Every
 * field starts null, and the class adds no validation or defaults.
 */
package de.meldalio.ei.observer.api.resource.observer.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class ObserverSpec extends ResourceSpecImpl {

    /**
     * The three app* fields form one set and the three db* fields another, and the two sets are
     * never cross-checked.
     */
    private String appUrl;
    private String appAdminUser;
    private String appAdminPassword;
    private String dbUrl;
    private String dbAdminUser;
    private String dbAdminPassword;

    public String getAppUrl() { return appUrl; }
    public String getAppAdminUser() { return appAdminUser; }
    public String getAppAdminPassword() { return appAdminPassword; }
    public String getDbUrl() { return dbUrl; }
    public String getDbAdminUser() { return dbAdminUser; }
    public String getDbAdminPassword() { return dbAdminPassword; }

    public void setAppUrl(final String appUrl) { this.appUrl = appUrl; }
    public void setAppAdminUser(final String appAdminUser) { this.appAdminUser = appAdminUser; }
    public void setAppAdminPassword(final String appAdminPassword) { this.appAdminPassword = appAdminPassword; }
    public void setDbUrl(final String dbUrl) { this.dbUrl = dbUrl; }
    public void setDbAdminUser(final String dbAdminUser) { this.dbAdminUser = dbAdminUser; }
    public void setDbAdminPassword(final String dbAdminPassword) { this.dbAdminPassword = dbAdminPassword; }
}
