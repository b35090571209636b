/*
 * Status of a FileExposure: refs to a file exposure in the file API, consumer, provider,
 * server-sent-event, office and storage routes and an event subscription, plus the active flag and
 * an SSE URL. FileExposure reads the active flag in isActive and the provider route in
 * getProviderBasePath; all other fields are plain values with getters and setters.
 */
package de.meldalio.ei.cloudwalker.api.resource.fileexposure.model;

import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.stargate.api.resource.route.model.RouteRef;

public class FileExposureStatus extends ResourceStatusImpl {

    /**
     * Written with its full package name because this package has its own FileExposureRef type,
     * which the simple name would mean here.
     */
    de.meldalio.ei.file.api.resource.fileexposure.model.FileExposureRef fileExposure;
    RouteRef             consumerRoute;
    /**
     * Provider route; FileExposure.getProviderBasePath resolves it and builds its path, so it must
     * be set before that call.
     */
    RouteRef             providerRoute;
    /**
     * Defaults to false, so once a status exists the exposure counts as inactive until this is set
     * to true.
     */
    boolean              active;
    /**
     * Subscription ref for file-delivered notifications, next to the spec's notification URL.
     */
    EventSubscriptionRef fileDeliveredNotificationSubscription;
    /**
     * Three route refs for server-sent events, one each for file new, file ready and file
     * delivered.
     */
    RouteRef             serverSentEventsFileNewRoute;
    RouteRef             serverSentEventsFileReadyRoute;
    RouteRef             serverSentEventsFileDeliveredRoute;
    /**
     * SSE URL for delivered notifications, held as a plain string rather than a route ref.
     */
    String               fileDeliveredNotificationSseUrl;
    /**
     * Office and storage route refs; like the other fields these are package-private and start
     * null.
     */
    RouteRef officeRoute;
    RouteRef storageRoute;

    public de.meldalio.ei.file.api.resource.fileexposure.model.FileExposureRef getFileExposure() {
        return fileExposure;
    }

    public RouteRef getConsumerRoute() {
        return consumerRoute;
    }

    public RouteRef getProviderRoute() {
        return providerRoute;
    }

    /**
     * Read by FileExposure.isActive whenever a status is present, so it outranks the creation time
     * order.
     */
    public boolean isActive() {
        return active;
    }

    public EventSubscriptionRef getFileDeliveredNotificationSubscription() {
        return fileDeliveredNotificationSubscription;
    }

    public RouteRef getServerSentEventsFileNewRoute() {
        return serverSentEventsFileNewRoute;
    }

    public RouteRef getServerSentEventsFileReadyRoute() {
        return serverSentEventsFileReadyRoute;
    }

    public RouteRef getServerSentEventsFileDeliveredRoute() {
        return serverSentEventsFileDeliveredRoute;
    }

    public String getFileDeliveredNotificationSseUrl() {
        return fileDeliveredNotificationSseUrl;
    }

    public RouteRef getOfficeRoute() {
        return officeRoute;
    }
    
    public RouteRef getStorageRoute() {
        return storageRoute;
    }


    public void setFileExposure(final de.meldalio.ei.file.api.resource.fileexposure.model.FileExposureRef fileExposure) {
        this.fileExposure = fileExposure;
    }

    public void setConsumerRoute(final RouteRef consumerRoute) {
        this.consumerRoute = consumerRoute;
    }

    public void setProviderRoute(final RouteRef providerRoute) {
        this.providerRoute = providerRoute;
    }

    /**
     * Setting this flips FileExposure.isActive directly for this exposure, without regard to other
     * exposures of the same file type.
     */
    public void setActive(final boolean active) {
        this.active = active;
    }

    public void setFileDeliveredNotificationSubscription(final EventSubscriptionRef fileDeliveredNotificationSubscription) {
        this.fileDeliveredNotificationSubscription = fileDeliveredNotificationSubscription;
    }

    public void setServerSentEventsFileNewRoute(final RouteRef serverSentEventsFileNewRoute) {
        this.serverSentEventsFileNewRoute = serverSentEventsFileNewRoute;
    }

    public void setServerSentEventsFileReadyRoute(final RouteRef serverSentEventsFileReadyRoute) {
        this.serverSentEventsFileReadyRoute = serverSentEventsFileReadyRoute;
    }

    public void setServerSentEventsFileDeliveredRoute(final RouteRef serverSentEventsFileDeliveredRoute) {
        this.serverSentEventsFileDeliveredRoute = serverSentEventsFileDeliveredRoute;
    }

    public void setFileDeliveredNotificationSseUrl(final String fileDeliveredNotificationSseUrl) {
        this.fileDeliveredNotificationSseUrl = fileDeliveredNotificationSseUrl;
    }

    public void setOfficeRoute(final RouteRef officeRoute) {
        this.officeRoute = officeRoute;
    }
    
    public void setStorageRoute(final RouteRef storageRoute) {
        this.storageRoute = storageRoute;
    }

}
