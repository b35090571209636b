/*
 * Models an API specification resource whose spec carries a base path, category and major version,
 * and whose status points to the linked Api. validate runs the inherited checks and the base path
 * check on every call. The category and version checks run only when the store holds no earlier
 * copy, and they mark the resource invalid through setInvalid instead of throwing. Lookups by base
 * path start in getAll, which get and getOthers narrow further. validateHubPrefix is a separate
 * public check that resolves the owning team from this resource's namespace.
 */
package de.meldalio.ei.rover.api.resource.apispecification.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.UncachedResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringSplitter;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.foundation.Category;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.resource.team.model.TeamCategory;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;
import de.meldalio.ei.rover.api.foundation.RoverLegacyResource;
import de.meldalio.ei.rover.api.resource.rover.util.RoverUtil;
import de.meldalio.ei.stargate.api.resource.api.model.Api;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UncachedResource
@Group("tcp.ei.meldalio.de")
@Version("v1")
public class ApiSpecification extends RoverLegacyResource {

	private static final Logger log = LoggerFactory.getLogger(ApiSpecification.class);

	private ApiSpecificationSpec spec = new ApiSpecificationSpec();

	private ApiSpecificationStatus status;

	@JsonIgnore
	private EnumSet<Category> validCategories = EnumSet.of(Category.G_API, Category.M_API, Category.SYSTEM, Category.T_SYSTEMS, Category.DT_TECHNIK, Category.OTHER, Category.ENTERPRISE, Category.INFRASTRUCTURE, Category.TEST, Category.TARDIS, Category.CONGSTAR);
	/**
	 * For customer teams, categories that require the first base path segment to be the team's
	 * hub; ENTERPRISE, INFRASTRUCTURE, TEST and TARDIS are valid but absent here, so customer
	 * teams using them are marked invalid by validateHubPrefix.
	 */
	@JsonIgnore
	private EnumSet<Category> withHubPrefixCategories = EnumSet.of(Category.G_API, Category.M_API, Category.SYSTEM, Category.T_SYSTEMS, Category.DT_TECHNIK, Category.OTHER, Category.CONGSTAR);

	/**
	 * Supplies the status subtype that holds the Api reference.
	 */
	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new ApiSpecificationStatus();
	}

	/**
	 * Other specifications sharing this base path; ResourceUtil.remove drops this instance from
	 * the matches.
	 */
	public Collection<ApiSpecification> getOthers(ResourceStore store) {
		Collection<ApiSpecification> as = getAll(store, spec.getBasePath());
		return ResourceUtil.remove(as, this);
	}

	public static Collection<ApiSpecification> getAll(ResourceStore store, String apiBasePath) {
		return store.getAll(ApiSpecification.class, _as -> StringUtil.isEquals(_as.getSpec().getBasePath(), apiBasePath));
	}

	/**
	 * Narrows getAll to one result, handing the base path and the enforce flag to
	 * ResourceUtil.get.
	 */
	public static ApiSpecification get(ResourceStore store, String apiBasePath, boolean enforce) {
		Collection<ApiSpecification> as = getAll(store, apiBasePath);
		return ResourceUtil.get(as, ApiSpecification.class, apiBasePath, enforce);
	}

	public Api getApi(ResourceStore store, boolean enforce) {
		// Without a status there is no Api reference to resolve, so the store is not consulted.
		if (status == null) 
			return null;
		
		return get("api", status.getApi(), store, enforce);
	}

	@Override
	protected Collection<ResourceItem> getHullItems(ResourceStore store) {
		// Holds the referenced Api when one is set; otherwise the returned set is empty.
		Collection<ResourceItem> his = new HashSet<>();
		
		if (status != null && status.getApi() != null)
			his.add(status.getApi());
		
		return his;
	}

	@Override
	public void validate(ResourceStore store) {
		try {
			super.validate(store);
			String basePath = spec.getBasePath();
			
			validateBasePath(basePath, this);

			// A null result means the store has no earlier copy, so category and version are
			// checked only on first submission and not on updates.
			ApiSpecification oldSpec = store.get(this);
			if (oldSpec == null) {
				validateCategory(store);
				validateVersion(basePath, spec.getMajorVersion());
			}
		} catch (Exception e) {
			// Any failure, including one from the inherited checks, is rethrown as the exception
			// built by Util.throwx with this resource and the store.
			throw Util.throwx(e, "can't validate #1 by store #2", this, store);
		}
	}

	private void validateCategory(ResourceStore store) throws Exception {
		// EnumSet.contains returns false for null, so a missing category is treated as invalid
		// too.
		if (!validCategories.contains(getSpec().getCategory())) {
			setInvalid(
					log, 
					"Invalid " + getClass().getSimpleName() + " '" + 
							getSpec().getBasePath() + "'", 
							Util.msg("You specified an invalid API-Category, possible options are System, G-API, M-API, T-Systems, DT Technik, other or Enterprise", getSpec().getBasePath(), "x-api-category")
					);
		}
	}

	public void validateHubPrefix(ResourceStore store) {
		TeamNamespace tns = new TeamNamespace(getNamespace());
		// The team is looked up from the workspace, environment, hub and team parts of this
		// namespace, with enforce set to true.
		Team team = RoverUtil.getTeam(store, tns.getWorkspace(), tns.getEnvironment(), tns.getHub(), tns.getTeam(), true);
		
		// Only customer teams are checked; teams of any other category are just logged at debug
		// level.
		if(team.getSpec().getCategory() == TeamCategory.CUSTOMER){
			if(this.withHubPrefixCategories.contains(this.getSpec().getCategory())){
				// For "/myhub/orders/v1", split gives ["", "myhub", "orders", "v1"], so bp[1] is
				// the first path segment, compared case-insensitively with the team's hub.
				String[] bp = spec.getBasePath().split("/");
				
				if(!bp[1].equalsIgnoreCase(team.getSpec().getHub())){
					setInvalid(
							log, 
							"Invalid " + getClass().getSimpleName() + " '" + 
									getSpec().getBasePath() + "'", 
									Util.msg("BasePath #1 of a System, G-API, M-API, T-Systems, DT Technik, Other API must start with your hub name!", getSpec().getBasePath())
							);
				}
			}
			else{
				// A customer team whose category is outside withHubPrefixCategories is marked
				// invalid regardless of its base path.
				setInvalid(
						log, 
						"Invalid " + getClass().getSimpleName() + " '" + 
								getSpec().getBasePath() + "'", 
								Util.msg("System Teams are only allowed to upload System-API-Specification, please mark your API as System,  G-API, M-API, T-Systems, DT Technik, Other API with the #2 flag in your OpenAPi Specification", getSpec().getBasePath(), "x-api-category")
						);
			}
		}
		else{
			log.debug("Upload APISpecification from Team {} with category {}", team.getSpec().getName(), team.getSpec().getCategory());
		}
	}

	private void validateVersion(String basePath, int version) {
		// Every "v" is removed from the right part of the split, so a right part of "v2" becomes
		// "2" and matches major version 2, while "v3" against 2 marks the resource invalid.
		StringSplitter split = new StringSplitter(basePath, '/', true);
		String versionInPath = split.getRight().replace("v", "");
		if (!versionInPath.equals(String.valueOf(version)))
			setInvalid(
					log, 
					"Invalid version in '" + basePath + "' and version in specification '" + version + "'", 
					Util.msg("Version in BasePath #1 must match with specification version #2", basePath, version)
			);
	}

	public static Collection<ApiSpecification> getApiSpecifications(ResourceStore store, Team t) {
		// A team without status has no namespace to search, so an empty list is returned instead
		// of querying the store.
		if (t.getStatus() == null) return new ArrayList<>();
		return store.getAll(ApiSpecification.class, t.getStatus().getNamespace());
	}

	public void setSpec(final ApiSpecificationSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final ApiSpecificationStatus status) {
		this.status = status;
	}

	@JsonIgnore
	public void setValidCategories(final EnumSet<Category> validCategories) {
		this.validCategories = validCategories;
	}

	@JsonIgnore
	public void setWithHubPrefixCategories(final EnumSet<Category> withHubPrefixCategories) {
		this.withHubPrefixCategories = withHubPrefixCategories;
	}

	@Override
	public ApiSpecificationSpec getSpec() {
		return spec;
	}

	@Override
	public ApiSpecificationStatus getStatus() {
		return status;
	}

	public EnumSet<Category> getValidCategories() {
		return validCategories;
	}

	public EnumSet<Category> getWithHubPrefixCategories() {
		return withHubPrefixCategories;
	}
}
