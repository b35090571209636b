/*
 * Team resource in API group tcp.ei.meldalio.de, version v1, pairing a TeamSpec with a TeamStatus
 * and adding lookups that connect a team to its hub and environment through a ResourceStore. Teams
 * are found by filtering the store on the spec's hub and name. The environment is resolved from
 * this resource's own namespace, and validation runs the inherited checks before checking hub and
 * team name as namespace-building properties. Each lookup takes an enforce flag; in getEnvironment
 * it decides between throwing and returning null.
 */
package de.meldalio.ei.organization.api.resource.team.model;

import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.environment.api.resource.environment.util.EnvironmentNamespace;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.foundation.OrganizationResource;
import de.meldalio.ei.organization.api.resource.hub.model.Hub;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Group("tcp.ei.meldalio.de")
@Version("v1")
public class Team extends OrganizationResource {

	private static final Logger log = LoggerFactory.getLogger(Team.class);

	/**
	 * The spec starts as an empty TeamSpec while the status starts null until it is set or
	 * created.
	 */
	private TeamSpec spec = new TeamSpec();
	private TeamStatus status;

	public Team() {

	}

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new TeamStatus();
	}

	/**
	 * Matches on exact hub and name via StringUtil.isEquals, then passes the matches to
	 * ResourceUtil.get with the key hub + "--" + team, so hub h1 and team t1 give "h1--t1".
	 */
	public static Team get(ResourceStore store, String hub, String team, boolean enforce) {
		Collection<Team> ts = store.getAll(Team.class, t -> {
			return StringUtil.isEquals(t.getSpec().getHub(), hub) && StringUtil.isEquals(t.getSpec().getName(), team);
		});
		return ResourceUtil.get(ts, Team.class, hub + "--" + team, enforce);
	}

	/**
	 * Looks up the Environment named by the environment part of this team's namespace, in that
	 * same namespace. Without enforce, any exception is logged at info level and yields null.
	 */
	public Environment getEnvironment(ResourceStore store, boolean enforce) {
		try {
			// A failure while parsing the namespace or while reading the store lands in the catch
			// below.
			EnvironmentNamespace ens = new EnvironmentNamespace(this.getNamespace());
			Environment e = store.get(Environment.class, this.getNamespace(), ens.getEnvironment());
			if (e == null && enforce) {
				throw Util.throwx("Environment #1 in Workspace #2 not found", ens.getEnvironment(), ens.getWorkspace());
			}
			return e;
		} catch (Exception x) {
			// The not-found exception thrown inside the try is caught here too, so with enforce it
			// reaches the caller wrapped a second time.
			if (enforce) {
				throw Util.throwx(x, "can't get Environment of #1", this);
			}
			log.info(Util.msg("can't get Environment of #1 ", this), x);
			return null;
		}
	}

	public Hub getHub(ResourceStore store, boolean enforce) {
		return Hub.get(store, spec.getHub(), enforce);
	}

	@Override
	public void validate(ResourceStore store) {
		try {
			// Inherited checks run first; any exception from them or from the two property checks
			// is rethrown wrapped, with this team and the store in the message.
			super.validate(store);

			this.validateNamespaceBuildingProperty("hub", this.getSpec().getHub());
			this.validateNamespaceBuildingProperty("team", this.getSpec().getName());

		} catch (Exception e) {
			throw Util.throwx(e, "can't validate #1 by store #2", this, store);
		}
	}

	public void setSpec(final TeamSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final TeamStatus status) {
		this.status = status;
	}

	@Override
	public TeamSpec getSpec() {
		return this.spec;
	}

	@Override
	public TeamStatus getStatus() {
		return this.status;
	}

}
