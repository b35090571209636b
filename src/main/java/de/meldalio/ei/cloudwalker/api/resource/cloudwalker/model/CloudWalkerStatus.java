/*
 * Status of a CloudWalker, holding references to a file store, a realm and three routes as plain
 * refs with getters and setters; every field starts null.
 */
package de.meldalio.ei.cloudwalker.api.resource.cloudwalker.model;

import de.meldalio.ei.file.api.resource.filestore.model.FileStoreRef;
import de.meldalio.ei.file.api.resource.realm.model.RealmRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.stargate.api.resource.route.model.RouteRef;

public class CloudWalkerStatus extends ResourceStatusImpl {

    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * setters.
     */
    FileStoreRef fileStore;
    RealmRef     realm;
    /**
     * Sender route for the main setup, separate from the two cw2 routes below.
     */
    RouteRef     senderRoute;
    /**
     * Sender routes for the cw2 office and storage endpoints, matching the cw2 URLs in
     * CloudWalkerSpec.
     */
    RouteRef     cw2_senderOfficeRoute;
    RouteRef     cw2_senderStorageRoute;
    
    public FileStoreRef getFileStore() {
        return fileStore;
    }

    public RealmRef getRealm() {
        return realm;
    }

    public RouteRef getSenderRoute() {
        return senderRoute;
    }

    public RouteRef getCw2_senderOfficeRoute() {
        return cw2_senderOfficeRoute;
    }
    
    public RouteRef getCw2_senderStorageRoute() {
        return cw2_senderStorageRoute;
    }

    public void setFileStore(final FileStoreRef fileStore) {
        this.fileStore = fileStore;
    }

    public void setRealm(final RealmRef realm) {
        this.realm = realm;
    }

    public void setSenderRoute(final RouteRef senderRoute) {
        this.senderRoute = senderRoute;
    }

    
    public void setCw2_senderOfficeRoute(final RouteRef cw2_senderOfficeRoute) {
        this.cw2_senderOfficeRoute = cw2_senderOfficeRoute;
    }
    
    
    public void setCw2_senderStorageRoute(final RouteRef cw2_senderStorageRoute) {
        this.cw2_senderStorageRoute = cw2_senderStorageRoute;
    }
}
