package de.meldalio.ei.organization.core.resource.team.handler;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.cluster.api.resource.cluster.model.ImagePullSecret;
import de.meldalio.ei.cluster.core.resource.cluster.trafo.ImagePullSecret2SecretTrafo;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.environment.api.resource.environment.util.EnvironmentNamespace;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.info.annotation.Trafo;
import de.meldalio.ei.foundation.resource.info.annotation.Trafos;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Targets;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.resource.store.k8s.ClusterRoleBinding;
import de.meldalio.ei.foundation.resource.store.k8s.Role;
import de.meldalio.ei.foundation.resource.store.k8s.RoleBinding;
import de.meldalio.ei.foundation.resource.store.k8s.RoleBindingRef;
import de.meldalio.ei.foundation.resource.store.k8s.Secret;
import de.meldalio.ei.foundation.resource.store.k8s.SecretRef;
import de.meldalio.ei.foundation.resource.store.k8s.ServiceAccount;
import de.meldalio.ei.foundation.resource.store.k8s.ServiceAccountRef;
import de.meldalio.ei.foundation.utilities.JsonUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.mail.api.resource.mail.model.Mail;
import de.meldalio.ei.mail.api.resource.mail.model.MailRef;
import de.meldalio.ei.mando.api.resource.gitwatcher.model.GitWatcherRef;
import de.meldalio.ei.organization.api.resource.hub.model.Hub;
import de.meldalio.ei.organization.api.resource.team.model.GitWatcher;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.resource.team.model.TeamCategory;
import de.meldalio.ei.organization.api.resource.team.model.TeamStatus;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;
import de.meldalio.ei.organization.api.resource.team.util.TeamUtil;
import de.meldalio.ei.organization.core.foundation.OrganizationResourceHandler;
import de.meldalio.ei.organization.core.foundation.OrganizationTrafo;
import de.meldalio.ei.organization.core.resource.team.trafo.Team2MailTrafo;
import de.meldalio.ei.organization.core.resource.team.trafo.Team2NamespaceTrafo;
import de.meldalio.ei.organization.core.resource.team.trafo.Team2RoleBindingTrafo;
import de.meldalio.ei.organization.core.resource.team.trafo.Team2ServiceAccountTrafo;
import de.meldalio.ei.organization.core.resource.team.trafo.TeamGitWatcher2GitWatcherTrafo;

import io.fabric8.kubernetes.api.model.Namespace;
import io.fabric8.kubernetes.api.model.rbac.RoleRef;
import io.fabric8.kubernetes.api.model.rbac.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Handler for team resources
 * </p>
 */
@ResourceUsages({
	@ResourceUsage(value = Team.class, type = ResourceUsageType.handle),
	@ResourceUsage(value = ServiceAccount.class, type = ResourceUsageType.manage),
	@ResourceUsage(value = Secret.class, type = ResourceUsageType.manage),
	@ResourceUsage(value = Role.class, type = ResourceUsageType.manage),
	@ResourceUsage(value = RoleBinding.class, type = ResourceUsageType.manage),
	@ResourceUsage(value = ClusterRoleBinding.class, type = ResourceUsageType.manage),
	@ResourceUsage(value = Hub.class),
	@ResourceUsage(value = Environment.class),
	@ResourceUsage(value = Cluster.class)
})
@Trafos({
	@Trafo(Team2MailTrafo.class),
	@Trafo(Team2NamespaceTrafo.class),
	@Trafo(TeamGitWatcher2GitWatcherTrafo.class)
})
public class TeamHandler extends OrganizationResourceHandler<Team> {

	private static final Logger log = LoggerFactory.getLogger(TeamHandler.class);

	public final static String CLUSTER_ROLES = "cluster.roles";
	// Loaded once and shared by every handler instance. A missing or empty "cluster.roles"
	// property gives an empty list, and that selects the direct Kubernetes store branch in
	// internalResourceUpdated.
	private static List<String> clusterRoles;
	
	public TeamHandler() {
		try {
			if (clusterRoles == null) {
				String crs = getConfigurationProperty(CLUSTER_ROLES, null);
				if (StringUtil.isNotEmpty(crs)) {
					// The property must be a JSON array of cluster role names, for example
					// ["edit","view"]. Each entry later yields one role binding.
					clusterRoles = JsonUtil.getObjectMapper().readValue(crs, ArrayList.class);
				} else {
					clusterRoles = new ArrayList<>();
				}
			}
		} catch (Exception e) {
			// Any read or parse failure of the property aborts construction of the handler.
			throw Util.throwx(e, "can't initialize", this);
		}
	}

	@Override
	protected Boolean isProtected(Team t) {
		Environment e = Environment.get(getStore(), false);
		if (e != null) {
			if (e.isProtected()) {
				return true;
			}
		}
		
		// Returns true only when an environment exists and is protected. Otherwise it returns
		// null, never false.
		return null;
	}
	
	@Override
	protected void fillTargets(Targets t, Team resource) {

	}

	@Override
	protected void internalResourceUpdated(Team t) {
		try {
			TeamStatus status = t.getStatus();
			

			// if hub is not registered, we can't process at all
			Hub h = t.getHub(getStore(), false);
			// Without the hub nothing is created, not even the namespace. The team stays blocked
			// until a later update finds the hub.
			if (h == null) {
				t.setBlocked(log, "Team not processed", "Hub '" + t.getSpec().getHub() + "' not found. It will be processed, when the Hub will be registered");
				return;
			}

			
			// 1. ensure the namespace itself
			Team2NamespaceTrafo t2ns = new Team2NamespaceTrafo().withStore(getStore());
			// The namespace comes first because every later step uses its name.
			Namespace ns = applyNamespace(t.getStatus(), () -> t2ns.transform(t));
			// initializeAdmin, initializeDeployer and initializeOperator read the namespace back
			// from the status, so it must be set before they run.
			status.setNamespace(ns.getMetadata().getName());

			
			// A non-empty role list means one trafo-built service account with one role binding
			// per configured cluster role. An empty list means three fixed accounts written
			// straight to the Kubernetes store.
			if (Util.isNotEmpty(clusterRoles)) {
				// 2. ensure serviceaccount
				Team2ServiceAccountTrafo t2sa = new Team2ServiceAccountTrafo().withStore(getStore());
				ServiceAccount _sa = apply(t.getStatus(), () -> t2sa.transform(t));
				// If the service account was not applied, no role bindings are created and no
				// deployer token is issued.
				if (_sa != null) {
					// set reference
					t.getStatus().setServiceAccount(new ServiceAccountRef().with(_sa));

					// 3. ensure rolebindings
					Team2RoleBindingTrafo t2rb = new Team2RoleBindingTrafo().withStore(getStore());
					for (String clusterRole : clusterRoles) {
						RoleBinding _rb = apply(t.getStatus(), () -> t2rb.transform(t, clusterRole, _sa.getName()));
						
						// add rolebinding reference
						if (_rb != null) {
							t.getStatus().getRoleBindings().add(new RoleBindingRef().with(_rb));
						}
					}
					
					
					
 	 				// 4. Create / re-create the token
					TeamNamespace tns = new TeamNamespace(ns.getMetadata().getName());

					// Get environment object
					Environment e = t.getEnvironment(getStore(), true);

					// Request new token
					String rawToken = createAccessToken(_sa.getName(), _sa.getNamespace(), tns.getScope());

					// Adjust the token for the environment, hub and team
					String token = TeamUtil.adjustDeployerToken(e.getSpec().getName(), t.getSpec().getHub(), t.getSpec().getName(), rawToken);

					// Save token
					t.getStatus().setDeployerToken(token);
				}
			} else {
				// create the team service accounts directly in the kubernetes store
				KubernetesResourceStore store = getKubernetesStore();
				// Without a Kubernetes store, no admin, deployer or operator accounts or tokens
				// are created.
				if (store != null) {
					TeamNamespace tns = new TeamNamespace(ns.getMetadata().getName());
					Map<String, String> labels = tns.getLabels();
					Map<String, String> scope = tns.getScope();

					// Each initializer catches its own exceptions and records a failure on the
					// team. One failing account does not stop the others or the steps below.
					initializeAdmin(t, store, labels, scope);
					initializeDeployer(t, store, labels, scope);
					initializeOperator(t, store, labels, scope);
				}
			}


			// Ensure status.uiToken exists			
			Team ot = getStore().get(t);
			// A UI token already in the stored copy is carried over, so it stays stable across
			// updates. A new one is generated only when it is absent, seeded from the team name,
			// for example "team---a---ui-token" for team "a".
			TeamStatus ots = ot != null ? ot.getStatus() : null;
			if (ots != null && StringUtil.isNotEmpty(ots.getUiToken())) {
				// already there
				status.setUiToken(ots.getUiToken());
			} else {
				// not there, so generate one
				status.setUiToken(Util.generateRegressionableToken("team---" + t.getName() + "---ui-token"));
			}
			
			
			// 5. mail?
			Team _t = getStore().get(t);
			// has spec change?
			boolean changed = _t == null || _t.getStatus() == null 
					|| _t.getStatus().getGeneration() == null 
					|| _t.getStatus().getGeneration() < t.getGeneration()
					|| _t.getStatus().getDeployerToken() == null;
			// The mail is sent only when an email is set and the stored copy is missing, has no or
			// an older generation, or has no deployer token yet.
			if (StringUtil.isNotEmpty(t.getSpec().getEmail()) && changed) {
				// should we create a mail resource
				Team2MailTrafo t2m = new Team2MailTrafo().withStore(getStore());
				// apply the mail trafo
				Mail _m = apply(status, () -> t2m.transform(t));
				
				// create reference
				if (_m != null) {
					status.setMail(new MailRef().with(_m));
				}
			}


			// 6. if it's an infra team, ensure the imagepullsecrets
			if (t.getSpec().getCategory() == TeamCategory.INFRASTRUCTURE) {
				// get the cluster
				Cluster c = Cluster.get(getStore());
				
				// create trafo
				ImagePullSecret2SecretTrafo ips2s = new ImagePullSecret2SecretTrafo(t, ns.getMetadata().getName()).withStore(getStore());
				
				// iterate over the cluster's imagepullsecrets
				for (ImagePullSecret ips : c.getSpec().getImagePullSecrets()) {
					// apply the imagepullsecret
					Secret s = apply(status, () -> ips2s.transform(ips));

					// add imagepullsecret
					if (s != null) {
						// Only infrastructure teams get these. Each image pull secret of the
						// cluster becomes one secret in the team namespace.
						status.getImagePullSecrets().add(new SecretRef().with(s));
					}
				}
			}
			
			
			// 7. git-watchers
			TeamGitWatcher2GitWatcherTrafo tgw2gw = new TeamGitWatcher2GitWatcherTrafo().withStore(getStore());
			// Each spec git watcher yields one mando GitWatcher, and a reference to each applied
			// one is added to the status.
			for (GitWatcher gw : t.getSpec().getGitWatchers()) {
				// This uses the fully qualified name because the team model's GitWatcher type has
				// the same simple name.
				de.meldalio.ei.mando.api.resource.gitwatcher.model.GitWatcher _gw = apply(status, () -> tgw2gw.transform(t, gw));

				if (_gw != null) {
					status.getGitWatchers().add(new GitWatcherRef().with(_gw));
				}
			}
		
		} catch (Exception e) {
			// Exceptions are rethrown unchanged to the caller.
			throw e;
		}
	}

	
	/** 
	 * Initialize service account "tcp-admin"
	 */
	private void initializeAdmin(Team t, KubernetesResourceStore store, Map<String, String> labels, Map<String, String> scope) {
		// Failures are recorded on the team instead of thrown, so the deployer and operator still
		// get initialized.
		try {
			// Service account name
			String name = "tcp-admin";
			// Namespace
			String namespace = t.getStatus().getNamespace();
			
			// Create service account inside team namespace:
			KubernetesUtil.applyServiceAccount(store, name, namespace, labels);
			
			// Create rolebinding inside team namespace to the clusterrole, which encloses the capabilities of this admin
			KubernetesUtil.applyRoleBinding(getKubernetesStore(), name, namespace, labels, new RoleRef("rbac.authorization.k8s.io", "ClusterRole", name), new Subject("", "ServiceAccount", name, namespace));
			
			// Requesting an access token of this admin
			t.getStatus().setAdminToken(createAccessToken(name, namespace, scope));
			
		} catch (Exception e) {
			t.setFailure(log, e, "can't initialize #1", "tcp-admin");
		}
	}

	/** 
	 * Initialize service account "tcp-deployer"
	 */
	private void initializeDeployer(Team t, KubernetesResourceStore store, Map<String, String> labels, Map<String, String> scope) {
		try {
			// Service Account name
			String name = "tcp-deployer";
			// Namespace
			String namespace = t.getStatus().getNamespace();
			
			// Create service account inside team namespace:
			KubernetesUtil.applyServiceAccount(store, name, namespace, labels);
			
			// Create rolebinding inside team namespace to the clusterrole, which encloses the capabilities of this deployer
			KubernetesUtil.applyRoleBinding(getKubernetesStore(), name, namespace, labels, new RoleRef("rbac.authorization.k8s.io", "ClusterRole", name), new Subject("", "ServiceAccount", name, namespace));
			
			// Get environment object
			Environment e = t.getEnvironment(store, true);

			// Request new token
			String rawToken = createAccessToken(name, namespace, scope);

			// Adjust the token for the environment, hub and team
			String token = TeamUtil.adjustDeployerToken(e.getSpec().getName(), t.getSpec().getHub(), t.getSpec().getName(), rawToken);

			// Save token
			t.getStatus().setDeployerToken(token);
		} catch (Exception e) {
			t.setFailure(log, e, "can't initialize #1", "tcp-deployer");
		}
	}

	
	/** 
	 * Initialize service account "tcp-operator"
	 */
	private void initializeOperator(Team t, KubernetesResourceStore store, Map<String, String> labels, Map<String, String> scope) {
		try {
			// Name of service account
			String name = "tcp-operator";
			// Namespace
			String namespace = t.getStatus().getNamespace();
			
			// Create service account inside team namespace:
			KubernetesUtil.applyServiceAccount(store, name, namespace, labels);
			
			// Its role binding is cluster level
			// check, if the namespace is the default namespace
			EnvironmentNamespace ens = new EnvironmentNamespace(t.getNamespace());
			// The cluster role binding is cluster scoped, so its name is built from hub, team and
			// account. Outside the default namespace, the team resource's own namespace is added
			// as a prefix.
			String rbName = OrganizationTrafo.buildNamespace(t.getSpec().getHub(), t.getSpec().getName(), name);
			// outside the default namespace, the name of the rolebinding gets the team's namespace as prefix
			if (!ens.isDefault()) {
				// prefix with the team namespace
				rbName = OrganizationTrafo.buildNamespace(t.getNamespace(), rbName);
			}
			
			// Create cluster wide rolebinding to the clusterrole, which encloses the capabilities of this operator
			KubernetesUtil.applyClusterRoleBinding(getKubernetesStore(), rbName, labels, new RoleRef("rbac.authorization.k8s.io", "ClusterRole", name), new Subject("", "ServiceAccount", name, namespace));
			
			// Requesting an access token of this operator
			t.getStatus().setOperatorToken(createAccessToken(name, namespace, scope));
			
		} catch (Exception e) {
			t.setFailure(log, e, "can't initialize admin #1", "tcp-operator");
		}
	}


	@Override
	protected void internalResourceDeleted(Team t) {
		try {
			// The namespace name is taken from the status that was set during the update.
			deleteNamespace(t.getStatus().getNamespace());
		} catch (Exception e) {
			throw e;
		}
	}

	
}
