/*
 * Kubernetes custom resource in group raccoon.ei.meldalio.de, version v1, that exposes the metrics
 * of one tenant named in its spec. The spec tenant is written into a tenant label, and every store
 * query here selects by that label. Several exposures may exist for one tenant. Without a status
 * the oldest non-deleted one counts as active; once a status is set, its active flag decides. get
 * and getActive return only active exposures, while the tenant and datasource lookups read
 * references from the status, so they need a status to be set.
 */
package de.meldalio.ei.raccoon.api.resource.metricsexposure.model;

import de.meldalio.ei.foundation.resource.store.ResourceCreationTimeComparator;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.metrics.api.resource.tenant.model.Tenant;
import de.meldalio.ei.observer.api.resource.datasource.model.Datasource;
import de.meldalio.ei.raccoon.api.foundation.RaccoonApplicationResource;
import de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscription;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resource for exposing the metrics of a
 * {@link de.meldalio.ei.metrics.api.resource.tenant.model.Tenant}.
 */
@Group("raccoon.ei.meldalio.de")
@Version("v1")
public class MetricsExposure extends RaccoonApplicationResource {

	/**
	 * The spec starts as an empty object and is not null by default; the status stays null until
	 * it is set, and isActive treats null as "decide by age".
	 */
	private MetricsExposureSpec spec = new MetricsExposureSpec();
	private MetricsExposureStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		// The active flag of a fresh status starts as false.
		return new MetricsExposureStatus();
	}

	/**
	 * MetricsSubscription reuses this name, so the exposures and subscriptions of one tenant carry
	 * the same label key.
	 */
	public static String buildTenantLabelName() {
		return buildLabelName("tenant");
	}

	@Override
	public boolean adjustLabels() {
		// Keeps the tenant label in line with spec.tenant, so the label queries below find this
		// resource.
		return adjustLabel(buildTenantLabelName(), spec.getTenant());
	}

	/**
	 * Single-entry selector, tenant label name to label value, for store queries.
	 */
	private static Map<String, String> buildLabels(String tenant) {
		Map<String, String> ls = new HashMap<>();
		ls.put(buildTenantLabelName(), buildLabelValue(tenant));
		return ls;
	}

	/**
	 * Returns true when this instance of
	 * {@link de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposure}
	 * is the oldest
	 * {@link de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposure}
	 * for the tenant set in the
	 * {@link de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposureSpec#getTenant()}
	 * when the status is not set.
	 * 
	 * When the status is set, only the status is checked.
	 * 
	 * @param store store to get all
	 *              {@link de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposure}
	 * @return true if oldest otherwise false
	 */
	public boolean isActive(ResourceStore store) {
		try {
			if (isDeleted())
				return false;
			// A set status overrides the age ordering completely, even when another exposure is
			// older.
			if (status != null)
				return status.isActive();
			// The list holds non-deleted exposures, oldest first, so index 0 is the first one
			// created. Example: A created before B, both without status, gives A true and B false.
			List<MetricsExposure> aes = getAll(store, spec.getTenant());
			return isSame(aes.get(0));
		} catch (Exception e) {
			// Any failure, including an empty list from the store, is rethrown through Util.throwx
			// with this resource as context.
			throw Util.throwx(e, "can't get check whether ApiExposure #1 is active", this);
		}
	}

	public static List<MetricsExposure> getAll(ResourceStore store, Tenant tenant) {
		return getAll(store, tenant.getSpec().getName());
	}

	/**
	 * Copied into an ArrayList so it can be sorted by creation time, which isActive relies on.
	 */
	public static List<MetricsExposure> getAll(ResourceStore store, String tenant) {
		List<MetricsExposure> mes = new ArrayList<>(store.getAll(MetricsExposure.class, null, 
		    buildLabels(tenant), 
				me -> !me.isDeleted()));
		mes.sort(new ResourceCreationTimeComparator());
		return mes;
	}

	public static MetricsExposure get(ResourceStore store, Tenant tenant, boolean enforce) {
		return get(store, tenant.getSpec().getName(), enforce);
	}

	public static MetricsExposure get(ResourceStore store, String tenant, boolean enforce) {
		Collection<MetricsExposure> mes = getActive(store, tenant);
		return ResourceUtil.get(mes, MetricsExposure.class, tenant, enforce);
	}

	/**
	 * isActive runs for each match, so exposures without a status query the store again each time.
	 */
	public static Collection<MetricsExposure> getActive(ResourceStore store, String tenant) {
		return store.getAll(MetricsExposure.class, null, buildLabels(tenant),
				me -> !me.isDeleted() && me.isActive(store));
	}

	/**
	 * Subscriptions are found only by the shared tenant label, not through a reference.
	 */
	public Collection<MetricsSubscription> getSubscriptions(ResourceStore store) {
		return MetricsSubscription.getAll(store, spec.getTenant());
	}

	/**
	 * The checks short-circuit, so the application and its hub are looked up only when the earlier
	 * fields are non-empty. Example: tenant "x-hub1-y" with hub "hub1" is invalid.
	 */
	public static boolean isSpecValid(ResourceStore store, MetricsExposure me) {
		MetricsExposureSpec mes = me.getSpec();
		return 
		    !mes.getZone().isEmpty() &&
		    !mes.getApplication().getName().isEmpty() &&
		    !mes.getApplication().getNamespace().isEmpty() &&
		    !mes.getTenant().isEmpty() &&
				!mes.getTenant().contains(me.getApplication(store, true).getSpec().getHub());
	}

	/**
	 * Resolves the tenant reference held in the status, not spec.tenant, so a null status fails
	 * here.
	 */
	public Tenant getTenant(ResourceStore store, boolean enforce) {
		return (Tenant) get("tenant", status.getTenant(), store, enforce);
	}

	public Datasource getDatasource(ResourceStore store, boolean enforce) {
		return (Datasource) get("datasource", status.getDatasource(), store, enforce);
	}

	public void setSpec(final MetricsExposureSpec spec) {
		this.spec = spec;
	}

	/**
	 * Setting a status moves isActive from age ordering to the status flag.
	 */
	public void setStatus(final MetricsExposureStatus status) {
		this.status = status;
	}

	@Override
	public MetricsExposureSpec getSpec() {
		return this.spec;
	}

	@Override
	public MetricsExposureStatus getStatus() {
		return this.status;
	}
}
