/*
 * Models the Api resource, keyed by its API base path. buildName turns a base path into a name,
 * buildLabels puts that name under the name label, and getAll and getActive query the
 * ResourceStore with those labels. get narrows the results to active Apis and hands them to
 * ResourceUtil.get. isActive lets the status decide when one exists and otherwise uses creation
 * order among the non-deleted Apis with the same base path. Category checks use the
 * validCategories set, which callers can replace.
 */
package de.meldalio.ei.stargate.api.resource.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.application.api.resource.application.model.TeamCategory;
import de.meldalio.ei.foundation.resource.store.ResourceCreationTimeComparator;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.foundation.Category;
import de.meldalio.ei.stargate.api.foundation.StargateLegacyResource;
import de.meldalio.ei.stargate.api.resource.apiexposure.model.ApiExposure;
import de.meldalio.ei.stargate.api.resource.apisubscription.model.ApiSubscription;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Group("acp.ei.meldalio.de")
@Version("v1")
public class Api extends StargateLegacyResource {

	/**
	 * Strips the path with Util.stripPath, turns every remaining slash into a dash and lowercases
	 * the result; if stripping leaves "Foo/Bar/v1", the name is "foo-bar-v1".
	 */
	public static String buildName(final String basePath) {
		return Util.stripPath(basePath).replaceAll("/", "-").toLowerCase();
	}

	/**
	 * Builds a one-entry label map keyed by the name label, holding the label value of
	 * buildName(apiBasePath), so two base paths that map to the same name find the same Apis.
	 */
	private static Map<String, String> buildLabels(final String apiBasePath) {
		Map<String, String> ls = new HashMap<>();
		ls.put(buildNameLabelName(), buildLabelValue(buildName(apiBasePath)));
		return ls;
	}

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new ApiStatus();
	}

	@Override
	public boolean adjustLabels() {
		return adjustNameLabel(getName());
	}

	/**
	 * Delegates to ApiExposure.get with this Api's base path; any exception is rethrown through
	 * Util.throwx with this Api named in the message.
	 */
	public ApiExposure getApiExposure(final ResourceStore store, final boolean enforce) {
		try {
			return ApiExposure.get(store, spec.getBasePath(), enforce);
		} catch (Exception e) {
			throw Util.throwx(e, "can't get ApiExposure for Api #1", this);
		}
	}

	public List<ApiExposure> getExposures(final ResourceStore store) {
		return ApiExposure.getAll(store, spec.getBasePath());
	}

	public Collection<ApiSubscription> getSubscriptions(final ResourceStore store) {
		return ApiSubscription.getAll(store, spec.getBasePath());
	}

	/**
	 * Returns every Api labelled for the base path, deleted ones included, oldest first; the
	 * result is a new ArrayList, so callers such as isActive may remove entries from it.
	 */
	public static List<Api> getAll(final ResourceStore store, final String apiBasePath) {
		List<Api> as = new ArrayList<>(store.getAll(Api.class, null, buildLabels(apiBasePath), null));

		as.sort(new ResourceCreationTimeComparator());
		return as;
	}

	/**
	 * Unlike getAll this filters by isActive, which itself calls getAll for each Api without a
	 * status, so the store is queried again per such Api.
	 */
	public static Collection<Api> getActive(final ResourceStore store, final String apiBasePath) {
		return store.getAll(Api.class, null, buildLabels(apiBasePath), a -> a.isActive(store));
	}

	/**
	 * Only active Apis are offered to ResourceUtil.get, and enforce is passed through unchanged.
	 */
	public static Api get(final ResourceStore store, final String apiBasePath, final boolean enforce) {
		Collection<Api> as = getActive(store, apiBasePath);

		return ResourceUtil.get(as, Api.class, apiBasePath, enforce);
	}

	/**
	 * A deleted Api is never active. When a status exists, the status decides. Otherwise the first
	 * non-deleted Api for the same base path, in creation-time order, is the active one.
	 */
	public boolean isActive(final ResourceStore store) {
		try {
			if (isDeleted())
				return false;

			if (status != null)
				return status.isActive();
			else {
				// without a status the oldest non-deleted Api with this base path is the active one
				List<Api> aes = getAll(store, spec.getBasePath());
				// getAll keeps deleted Apis, so they are dropped here; this Api is not deleted, so
				// the list is empty only when its labels do not match its base path, and then
				// get(0) throws and the catch rethrows via Util.throwx.
				aes.removeIf(a -> a.isDeleted());

				return isSame(aes.get(0));
			}

		} catch (Exception e) {
			throw Util.throwx(e, "can't get check whether Api #1 is active", this);
		}
	}

	/**
	 * Categories allowed for Apis of customer teams; excluded from JSON and replaceable through
	 * setValidCategories.
	 */
	@JsonIgnore
	private EnumSet<Category> validCategories =
			EnumSet.of(Category.G_API, Category.M_API, Category.SYSTEM, Category.T_SYSTEMS, Category.DT_TECHNIK, Category.OTHER,
					Category.ENTERPRISE, Category.INFRASTRUCTURE, Category.TEST, Category.TARDIS, Category.CONGSTAR);

	/**
	 * Only a null or CUSTOMER team category is restricted, and any other team category passes. A
	 * missing Api category counts as SYSTEM, which is in the default set, so a customer Api
	 * without a category passes unless the set was replaced.
	 */
	public boolean validateCategory(final TeamCategory teamCategory) throws Exception {
		if (teamCategory == null || teamCategory == TeamCategory.CUSTOMER) {
			Category apiCategory = spec.getCategory();
			if (apiCategory == null)
				apiCategory = Category.SYSTEM;

			if (!validCategories.contains(apiCategory)) {
				return false;
			}
		}

		return true;
	}

	@JsonIgnore
	public void setValidCategories(
			@SuppressWarnings("SameParameterValue") final EnumSet<Category> validCategories
	) {
		this.validCategories = validCategories;
	}

	/**
	 * Starts as an empty ApiSpec so getSpec returns non-null until setSpec replaces it; status
	 * stays null until set, and isActive then falls back to creation order.
	 */
	private ApiSpec spec = new ApiSpec();

	private ApiStatus status;

	public void setSpec(final ApiSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final ApiStatus status) {
		this.status = status;
	}

	public EnumSet<Category> getValidCategories() {
		return validCategories;
	}

	@Override
	public ApiSpec getSpec() {
		return spec;
	}

	@Override
	public ApiStatus getStatus() {
		return status;
	}
}
