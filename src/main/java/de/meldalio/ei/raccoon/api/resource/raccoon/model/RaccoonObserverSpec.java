/*
 * Observer connection settings inside a Raccoon spec: an application URL with admin user and
 * password, and a database URL with admin user and password, all held as plain strings with
 * getters and setters. None of them is checked by Raccoon.isSpecValid, so a spec can pass
 * validation while these are empty or null.
 */
package de.meldalio.ei.raccoon.api.resource.raccoon.model;

public class RaccoonObserverSpec {
  private String appUrl;
  private String appAdminUser;
  private String appAdminPassword;
  private String dbUrl;
  private String dbAdminUser;
  private String dbAdminPassword;

  public String getAppUrl() {
    return appUrl;
  }

  public String getAppAdminUser() {
    return appAdminUser;
  }

  public String getAppAdminPassword() {
    return appAdminPassword;
  }

  public String getDbUrl() {
    return dbUrl;
  }

  public String getDbAdminUser() {
    return dbAdminUser;
  }

  public String getDbAdminPassword() {
    return dbAdminPassword;
  }

  public void setAppUrl(final String appUrl) {
    this.appUrl = appUrl;
  }

  public void setAppAdminUser(final String appAdminUser) {
    this.appAdminUser = appAdminUser;
  }

  public void setAppAdminPassword(final String appAdminPassword) {
    this.appAdminPassword = appAdminPassword;
  }

  public void setDbUrl(final String dbUrl) {
    this.dbUrl = dbUrl;
  }

  public void setDbAdminUser(final String dbAdminUser) {
    this.dbAdminUser = dbAdminUser;
  }

  public void setDbAdminPassword(final String dbAdminPassword) {
    this.dbAdminPassword = dbAdminPassword;
  }
}
