package de.meldalio.ei.spectre.api.resource.application.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.spectre.api.foundation.SpectreResource;
import de.meldalio.ei.spectre.api.resource.application.util.ApplicationUtil;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

/**
 * Spectre counterpart of a core application, linked to it through spec.application. The status
 * holds the listener subscription and routes.
 */
@Group(SpectreResource.API_GROUP)
@Version(SpectreResource.API_PURE_VERSION)

public class Application extends SpectreResource {

	/**
	 * spec starts non-null. status stays null until it is set, and getSseURL returns null while it
	 * is.
	 */
	private ApplicationSpec spec = new ApplicationSpec();
	private ApplicationStatus status;


	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new ApplicationStatus();
	}

	/**
	 * build the application-id out of the needed information
	 *
	 * @param store the resource-store
	 * @return the created application-id
	 */
	@JsonIgnore
	public String getApplicationId(ResourceStore store) {
		return ApplicationUtil.buildApplicationId(store,this);
	}

	/**
	 * Matches on the computed application id, so every Application's id is rebuilt on each call.
	 * enforce is passed on to ResourceUtil.get.
	 */
	public static Application getApplication(ResourceStore store, String id, boolean enforce) {
		Collection<Application> as = store.getAll(Application.class, a -> a.getApplicationId(store).equals(id));
		return ResourceUtil.get(as, Application.class, id, enforce);
	}

	/**
	 * Returns the name of an application id
	 *
	 * @param applicationId
	 * @return application-name
	 */
	public static String getName(String applicationId) {
		return ApplicationUtil.getApplicationName(applicationId);
	}


	/**
	 * Try to get the application resource
	 *
	 * @param store   resource store
	 * @param enforce true throws an exception if no resource is found; false returns null
	 * @return the found application or null, if enforce=false
	 */
	public de.meldalio.ei.application.api.resource.application.model.Application getApplication(ResourceStore store, boolean enforce) {
		return get("application", spec.getApplication(), store, enforce);
	}

	/**
	 * Get SpectreApplication by given application-resource
	 *
	 * @param store store used for resolving resources
	 * @param a     the core-application to get spectre-application for
	 * @return the related application resource, if available
	 */
	public static Application getApplication(ResourceStore store, de.meldalio.ei.application.api.resource.application.model.Application a) {
		// Looks up by the core application's namespace and name, so the spectre resource must use
		// the same pair.
		return store.get(Application.class, a.getNamespace(), a.getName());
	}

	public String buildListenerPath(ResourceStore store) {
		// Application id "x" gives "/spectre-sse/x".
		return "/spectre-sse/" + getApplicationId(store);
	}

	public String buildListenerURL(ResourceStore store) {
		try {
			// enforce is true, so a missing core application fails here and is rethrown naming
			// this resource.
			de.meldalio.ei.application.api.resource.application.model.Application _a = getApplication(store, true);
			Zone z = _a.ensureZone(store);
			String path = buildListenerPath(store);
			return z.buildGatewayUrl(path);
		} catch (Exception e) {
			throw Util.throwx(e, "can't build listener-url for lister #1", this);
		}

	}

	public String getSseURL(ResourceStore store) {
		try {
			if (status == null)
				return null;

			EventSubscription es = store.get(status.getListenerSubscription());
			// While the subscription has no status, a placeholder stands in, so the URL keeps the
			// form listenerURL/subscriptionId.
			String subscriptionId = "<subcriptionId missing>";
			if (es.getStatus() != null)
				subscriptionId = es.getStatus().getSubscriptionId();
			return buildListenerURL(store) + "/" + subscriptionId;
		} catch (Exception e) {
			throw Util.throwx(e, "can't build SSE-url for lister #1", this);
		}
	}


	public void setSpec(final ApplicationSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final ApplicationStatus status) {
		this.status = status;
	}

	
	@Override
	public ApplicationSpec getSpec() {
		return spec;
	}

	@Override
	public ApplicationStatus getStatus() {
		return status;
	}
}
