/*
 * Shared helpers for the rover-ctl commands: reporting a missing token, adjusting log levels and
 * verbosity, and checking activities. The createOperatorStore overloads narrow the default
 * namespace to workspace, environment, hub and team. The last overload reads the "tcp-operator"
 * secret in that team's namespace from the Kubernetes store. From it, it creates an access token
 * for a new "operator" store, which carries the environment labels and all resource classes of the
 * command's store.
 */
package de.meldalio.ei.rover.ctl;

import ch.qos.logback.classic.Level;

import de.meldalio.ei.environment.api.resource.activity.model.Activity;
import de.meldalio.ei.environment.api.resource.activity.util.ActivityUtil;
import de.meldalio.ei.environment.api.resource.environment.util.EnvironmentNamespace;
import de.meldalio.ei.foundation.resource.command.CommandComponent;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStoreBuilder;
import de.meldalio.ei.foundation.utilities.Log;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;

import io.fabric8.kubernetes.api.model.Secret;

public class CommandUtil {

	public static String missingToken() {
		// The message names the environment variable derived from the rover.token property.
		Util.throwx("Missing token. Please specifiy the token in the environment variable #1", Util.makeEnvVariable(Constants.ROVER_TOKEN));
		return null;
	}

	public static void checkActivities(CommandComponent cc) {
		try {
			// Regression runs skip the activity check entirely.
			if (Util.isRegression()) {
				return;
			}
			ResourceStore store = CommandUtil.createOperatorStore(cc);
			// Activity is registered explicitly, because the operator store otherwise knows only
			// the command's resource classes.
			store.registerResourceClasses(Activity.class);
			ActivityUtil.checkActivities(store);
		} catch (Exception e) {
			throw Util.throwx(e, "can't check activities for #1", cc);
		}
	}

	public static void setLogLevel(CommandComponent cc, String logLevel) {
		// An unknown or null level name falls back to WARN.
		Level l = Level.toLevel(logLevel, Level.WARN);
		Log.setLevel(l);		
		// At INFO or coarser, the command package and the store builder are kept at INFO, so
		// progress lines stay visible. Verbose is on only for finer levels: "ERROR" gives verbose
		// false, "DEBUG" gives verbose true.
		if (l.isGreaterOrEqual(Level.INFO)) {
			Log.setLevel(cc.getClass().getPackageName(), Level.INFO);
			Log.setLevel(ResourceStoreBuilder.class, Level.INFO);
		}
		cc.setVerbose(!l.isGreaterOrEqual(Level.INFO));		
	}

	public static ResourceStore createOperatorStore(CommandComponent cc) {
		TeamNamespace tns = new TeamNamespace(cc.getDefaultNamespace());
		return createOperatorStore(cc, tns);
	}

	public static ResourceStore createOperatorStore(CommandComponent cc, TeamNamespace tns) {
		return createOperatorStore(cc, tns.getWorkspace(), tns.getEnvironment(), tns.getHub(), tns.getTeam());
	}

	public static ResourceStore createOperatorStore(CommandComponent cc, String workspace, String environment, String hub, String team) {
		EnvironmentNamespace ens = EnvironmentNamespace.from(workspace, environment);
		TeamNamespace tns = TeamNamespace.from(workspace, environment, hub, team);
		// The Kubernetes store is located inside the command's store. Its "tcp-operator" secret in
		// the team namespace yields the operator token.
		KubernetesResourceStore k8sStore = (KubernetesResourceStore) StoreUtil.getResourceStore(cc.getStore(), KubernetesResourceStore.class);
		Secret s = KubernetesUtil.getSecret(k8sStore, "tcp-operator", tns.toString());
		String token = KubernetesUtil.createAccessToken(k8sStore, s, null);
		ResourceStore store = ResourceComponent.createStore("operator", token, cc.getResourceStoreNamespace(), ens.getLabels(), true);
		// The command store's resource class registrations are copied, so the operator store can
		// read the same resource types.
		for (Class<?> rc : cc.getStore().getResourceClasses()) {
			store.registerResourceClasses(rc);
		}
		return store;
	}
}
