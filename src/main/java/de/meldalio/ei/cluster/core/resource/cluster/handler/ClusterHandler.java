/*
 * Sets up Kubernetes access and status for a Cluster resource. When a local cluster is updated, it
 * creates service accounts, cluster roles and bindings for the admin and operator named in the
 * spec and stores their tokens in the status. It also creates a cluster role for the deployer and
 * turns each image pull secret in the spec into a Kubernetes secret. Finally it keeps or creates
 * the status encryption key. On deletion it removes the cluster's workspaces and then the RBAC
 * objects by the same spec names. Both paths return at once for a cluster that is not local.
 */
package de.meldalio.ei.cluster.core.resource.cluster.handler;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.cluster.api.resource.cluster.model.ImagePullSecret;
import de.meldalio.ei.cluster.api.resource.workspace.model.Workspace;
import de.meldalio.ei.cluster.core.foundation.ClusterResourceHandler;
import de.meldalio.ei.cluster.core.resource.cluster.trafo.ImagePullSecret2SecretTrafo;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Targets;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.resource.store.k8s.Secret;
import de.meldalio.ei.foundation.resource.store.k8s.SecretRef;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.encryption.Aes256Gcm;

import io.fabric8.kubernetes.api.model.rbac.PolicyRule;
import io.fabric8.kubernetes.api.model.rbac.RoleRef;
import io.fabric8.kubernetes.api.model.rbac.Subject;

import java.util.ArrayList;
import java.util.Collection;

@ResourceUsage (value= Cluster.class, type=ResourceUsageType.handle)
public class ClusterHandler extends ClusterResourceHandler <Cluster> {
  // Cluster handling adds no targets.
  protected void fillTargets (Targets t, Cluster resource) { }

  // Steps run in a fixed order: accounts and roles first, then tokens, then secrets, then the
  // encryption key. Any exception is rethrown wrapped in a RuntimeException.
  protected void internalResourceUpdated (Cluster c) {
    try {
    	if (!c.isLocal()) return;
    	
    	KubernetesResourceStore ks = getKubernetesStore ();
    	if (ks != null) {
        // Runs before the token call, which looks up a secret by the same account name in
        // namespace "default".
        initializeAdmin (ks, c); 
        // With a null scope, createAccessToken builds a new map holding only the "cluster" entry.
        String adminToken = createAdminToken (c, null);
        c.getStatus ().setAdminToken (adminToken);
        
        initializeOperator (ks, c);
        String operatorToken = createAccessToken (c.getSpec ().getOperator (), "default", null);
        c.getStatus ().setOperatorToken (operatorToken);
        
        // The deployer gets only a cluster role: no service account, binding or token is created
        // for it.
        initializeDeployer (ks, c);
    	}

    	// A single transformation serves every image pull secret. It puts each secret in namespace
    	// "default" and records the cluster as its source.
    	ImagePullSecret2SecretTrafo ips2s = (ImagePullSecret2SecretTrafo) new ImagePullSecret2SecretTrafo (c, "default").withStore (getStore ());
      for (ImagePullSecret ips : c.getSpec ().getImagePullSecrets ()) {
      	// Each secret is created through apply against the cluster status. A null result adds no
      	// reference to status.imagePullSecrets.
      	Secret s = apply (c.getStatus (), () -> ips2s.transform (ips));
      	if (s != null) c.getStatus ().getImagePullSecrets ().add ((SecretRef) new SecretRef ().with (s));
      }
      
      // The stored copy of the cluster is read so that an existing encryption key survives the
      // update. Only when the stored status is missing or its key is empty is a new AES-256-GCM
      // key generated and stored as a string.
      Cluster oc = (Cluster) getStore ().get (c);
      if (oc.getStatus () != null && StringUtil.isNotEmpty (oc.getStatus ().getEncryptionKey ()))
      	c.getStatus ().setEncryptionKey (oc.getStatus ().getEncryptionKey ());
      else 
      	c.getStatus ().setEncryptionKey (Aes256Gcm.key2string (Aes256Gcm.generateKey ()));
      
    } catch (Exception x) { throw new RuntimeException (x); }
  } // internalResourceUpdated
  
  // Grants all verbs on the spec's admin API groups and a fixed list of resources. The service
  // account, cluster role and binding all share the admin name.
  private void initializeAdmin (KubernetesResourceStore store, Cluster c) {
  	String name = c.getSpec ().getAdmin();
  	String namespace = "default";
  	
    KubernetesUtil.applyServiceAccount (store, name, namespace, null);
    Collection <PolicyRule> rules = new ArrayList<> ();
    // Every API group listed in spec.adminApiGroups gets a wildcard-verb rule.
    rules.addAll (KubernetesUtil.createPolicyRules (store, c.getSpec ().getAdminApiGroups (), "*"));
    // Resources are written as "group/resource". A leading slash means the core group, as for
    // namespaces and secrets.
    rules.add (KubernetesUtil.createPolicyRule (store, "/namespaces", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "/serviceaccounts", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "/secrets", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "/services", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "apiextensions.k8s.io/customresourcedefinitions", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "rbac.authorization.k8s.io/roles", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "rbac.authorization.k8s.io/rolebindings", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "rbac.authorization.k8s.io/clusterroles", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "rbac.authorization.k8s.io/clusterrolebindings", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "apps/deployments", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "extensions/deployments", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "apps/ingresses", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "apps/replicasets", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "networking.k8s.io/ingresses", "*"));
    KubernetesUtil.applyClusterRole (store, name, null, rules);
    // The binding links the cluster role of the same name to the ServiceAccount in namespace
    // "default".
    KubernetesUtil.applyClusterRoleBinding (store, name, null, new RoleRef ("rbac.authorization.k8s.io", "ClusterRole", name), new Subject ("", "ServiceAccount", name, namespace));
  } // initializeAdmin
  
  // Same pattern as initializeAdmin, using the operator name and spec.operatorApiGroups, with pods
  // added to the fixed resources.
  private void initializeOperator (KubernetesResourceStore store, Cluster c) {
  	String name = c.getSpec ().getOperator ();
  	
    KubernetesUtil.applyServiceAccount (store, name, "default", null);
    Collection <PolicyRule> rules = new ArrayList<> ();
    rules.addAll (KubernetesUtil.createPolicyRules (store, c.getSpec ().getOperatorApiGroups (), "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "/namespaces", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "/serviceaccounts", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "/secrets", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "/services", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "/pods", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "apiextensions.k8s.io/customresourcedefinitions", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "rbac.authorization.k8s.io/roles", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "rbac.authorization.k8s.io/rolebindings", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "rbac.authorization.k8s.io/clusterroles", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "rbac.authorization.k8s.io/clusterrolebindings", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "apps/replicasets", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "apps/deployments", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "extensions/deployments", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "apps/ingresses", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "apps/replicatsets", "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "networking.k8s.io/ingresses", "*"));
    KubernetesUtil.applyClusterRole (store, name, null, rules);
    KubernetesUtil.applyClusterRoleBinding (store, name, null, new RoleRef ("rbac.authorization.k8s.io", "ClusterRole", name), new Subject ("", "ServiceAccount", name, "default"));
  } // initializeOperator

  // Builds a cluster role under the deployer name from spec.deployerApiGroups with all verbs. It
  // adds only get and list on namespaces, service accounts and secrets.
  private void initializeDeployer (KubernetesResourceStore store, Cluster c) {
  	String name = c.getSpec ().getDeployer ();
    
    Collection <PolicyRule> rules = new ArrayList<> ();
    rules.addAll (KubernetesUtil.createPolicyRules (store, c.getSpec ().getDeployerApiGroups (), "*"));
    rules.add (KubernetesUtil.createPolicyRule (store, "/namespaces", "get", "list"));
    rules.add (KubernetesUtil.createPolicyRule (store, "/serviceaccounts", "get", "list"));
    rules.add (KubernetesUtil.createPolicyRule (store, "/secrets", "get", "list"));
    KubernetesUtil.applyClusterRole (store, name, null, rules);
  } // initializeDeployer

  // Workspaces are deleted before the RBAC objects, which are removed by the names in the spec.
  // Exceptions propagate unchanged.
  protected void internalResourceDeleted (Cluster c) {
    try {
      // Non-local clusters have no workspaces or RBAC objects to remove here.
      if (!c.isLocal ()) return;
      for (Workspace w : c.getWorkspaces (getStore ())) getStore ().delete (w);

      KubernetesResourceStore ks = getKubernetesStore ();
      if (ks != null) {
	    	// The deployer only had a cluster role created, so that is all that is deleted for it.
	    	KubernetesUtil.deleteClusterRole (ks, c.getSpec ().getAdmin ());
	    	KubernetesUtil.deleteServiceAccount (ks, c.getSpec ().getAdmin ());
	    	KubernetesUtil.deleteClusterRoleBinding (ks, c.getSpec ().getAdmin ());
	    	KubernetesUtil.deleteClusterRoleBinding (ks, c.getSpec ().getOperator ());
	    	KubernetesUtil.deleteServiceAccount (ks, c.getSpec ().getOperator ());
	    	KubernetesUtil.deleteClusterRole (ks, c.getSpec ().getOperator ());
	    	KubernetesUtil.deleteClusterRole (ks, c.getSpec ().getDeployer ());
    	}
    } catch (Exception x) { throw x; }
  } // internalResourceDeleted
} // ClusterHandler
