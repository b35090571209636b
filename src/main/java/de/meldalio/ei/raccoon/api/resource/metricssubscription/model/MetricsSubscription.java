package de.meldalio.ei.raccoon.api.resource.metricssubscription.model;

import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.foundation.resource.store.ResourceCreationTimeComparator;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.metrics.api.resource.tenant.model.Tenant;
import de.meldalio.ei.observer.api.resource.datasourcepermission.model.DatasourcePermission;
import de.meldalio.ei.raccoon.api.foundation.RaccoonApplicationResource;
import de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposure;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Resource for subscribing to the metrics of a tenant exposed by a
 * {@link MetricsExposure}.
 */
@Group("raccoon.ei.meldalio.de")
@Version("v1")
public class MetricsSubscription extends RaccoonApplicationResource {

	private MetricsSubscriptionSpec spec = new MetricsSubscriptionSpec();
	private MetricsSubscriptionStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new MetricsSubscriptionStatus();
	}

	/**
	 * This delegates to MetricsExposure, so subscriptions and exposures share one tenant label
	 * key.
	 */
	public static String buildTenantLabelName() {
		return MetricsExposure.buildTenantLabelName();
	}

	@Override
	public boolean adjustLabels() {
		return adjustLabel(buildTenantLabelName(), spec.getTenant());
	}

	private static Map<String, String> buildLabels(String tenant) {
		Map<String, String> ls = new HashMap<>();
		ls.put(buildTenantLabelName(), buildLabelValue(tenant));
		return ls;
	}

	/**
	 * Get all subscriptions for given tenant
	 * 
	 * @param store  {@link ResourceStore}
	 * @param tenant tenant name
	 * @return {@link Collection} of {@link MetricsSubscription}
	 */
	public static Collection<MetricsSubscription> getAll(ResourceStore store, String tenant) {
		// The result is not sorted, unlike the Tenant overload.
		return store.getAll(MetricsSubscription.class, null, buildLabels(tenant), as -> !as.isDeleted());
	}

	/**
	 * Get all subscriptions for given tenant
	 * 
	 * @param store  {@link ResourceStore}
	 * @param tenant {@link de.meldalio.ei.metrics.api.resource.tenant.model.Tenant}
	 * @return {@link List} of {@link MetricsSubscription}
	 */
	public static List<MetricsSubscription> getAll(ResourceStore store, Tenant tenant) {
		// The result is copied into a list so it can be sorted oldest first by creation time.
		List<MetricsSubscription> mss = new ArrayList<>(getAll(store, tenant.getSpec().getName()));
		mss.sort(new ResourceCreationTimeComparator());
		return mss;
	}
  
  public static Collection<MetricsSubscription> getAllByNamespace(ResourceStore store, String namespace) {
    // The result is selected by namespace only. No tenant label and no deleted-filter is applied
    // here.
    return store.getAll(MetricsSubscription.class, namespace);
  }
  

	/**
	 * Get a {@link MetricsSubscription} for a {@link Tenant}.
	 * 
	 * @param store   {@link ResourceStore}
	 * @param tenant  {@link Tenant}
	 * @param enforce whether a missing {@link MetricsSubscription} is treated as
	 *                an error
	 * @return {@link MetricsSubscription}
	 */
	public static MetricsSubscription get(ResourceStore store, Tenant tenant, boolean enforce) {
		return get(store, tenant.getSpec().getName(), enforce);
	}
  
  
	/**
	 * The search covers all non-deleted subscriptions of the tenant, in store order, not by age.
	 */
	public static MetricsSubscription get(ResourceStore store, String tenant, boolean enforce) {
		Collection<MetricsSubscription> as = getAll(store, tenant);
		return ResourceUtil.get(as, MetricsSubscription.class, tenant, enforce);
	}

  /**
   * This matches on metadata name among the tenant's non-deleted subscriptions. It returns null
   * when none match, and the first match when several do.
   */
  public static MetricsSubscription get(ResourceStore store, String tenant, String metricsSubscriptionName) {
    Collection<MetricsSubscription> as = getAll(store, tenant);
    Optional<MetricsSubscription> ms =
        as.stream().filter(obj -> obj.getMetadata().getName().equals(metricsSubscriptionName)).findFirst();
    return ms.orElse(null);
  }

	/**
	 * Get the {@link MetricsExposure} of this {@link MetricsSubscription}.
	 * 
	 * @param store   {@link ResourceStore}
	 * @param enforce whether the lookup is enforced; any failure yields null
	 * @return {@link MetricsExposure} or null
	 */
	public MetricsExposure getExposure(ResourceStore store, boolean enforce) {
		try {
			// MetricsExposure.get only considers active exposures, so an inactive exposure also
			// leads to null here.
			return MetricsExposure.get(store, spec.getTenant(), enforce);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get the {@link DatasourcePermission} of this {@link MetricsSubscription}.
	 * 
	 * @param store   {@link ResourceStore}
	 * @param enforce whether the lookup is enforced; any failure yields null
	 * @return {@link DatasourcePermission} or null
	 */
	public DatasourcePermission getDatasourcePermission(ResourceStore store, boolean enforce) {
		try {
			// A null status also ends as null here, because the NullPointerException is caught.
			return (DatasourcePermission) get("datasourcePermission", status.getDatasourcePermission(), store, enforce);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get the {@link Approval} of this {@link MetricsSubscription}.
	 * 
	 * @param store   {@link ResourceStore}
	 * @param enforce whether the lookup is enforced; any failure yields null
	 * @return {@link Approval} or null
	 */
	public Approval getApproval(ResourceStore store, boolean enforce) {
		try {
			return (Approval) get("approval", status.getApproval(), store, enforce);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Validate a given {@link MetricsSubscription}.
	 * 
	 * @param ms {@link MetricsSubscription}
	 * @return true if all mandatory fields are given, otherwise false
	 */
	public static boolean isSpecValid(MetricsSubscription ms) {
		// Unlike MetricsExposure.isSpecValid, this needs no store and has no hub check. A null
		// field throws instead of returning false.
		MetricsSubscriptionSpec mss = ms.getSpec();
		return !mss.getZone().isEmpty() && !mss.getTenant().isEmpty() && !mss.getApplication().getName().isEmpty()
				&& !mss.getApplication().getNamespace().isEmpty();
	}

	/**
	 * Concatenate access rights to one string
	 * <p>
	 * Also see:
	 * {@link de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscriptionStatus#getProcessedAccessRights()}
	 * </p>
	 * 
	 * @return {@link String}
	 */
	public String accessRightsToString() {
		// The order is fixed: observe, insert, select. For example, observe and select give
		// "-observe--select-", and no rights give "".
		String str = "";
		if (spec.isObserve())
			str += "-observe-";
		if (spec.isInsert())
			str += "-insert-";
		if (spec.isSelect())
			str += "-select-";
		return str;
	}

	public Tenant getTenant(ResourceStore store, boolean enforce) {
		// This returns null when no active exposure is found or its lookup fails.
		MetricsExposure me = getExposure(store, enforce);
		if (me == null)
			return null;
		return me.getTenant(store, enforce);
	}

	public void setSpec(final MetricsSubscriptionSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final MetricsSubscriptionStatus status) {
		this.status = status;
	}

	@Override
	public MetricsSubscriptionSpec getSpec() {
		return spec;
	}

	@Override
	public MetricsSubscriptionStatus getStatus() {
		return status;
	}
}
