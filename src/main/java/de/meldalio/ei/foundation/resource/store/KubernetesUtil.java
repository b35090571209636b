package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.NotSupportedException;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.api.model.ObjectMeta;
import io.fabric8.kubernetes.api.model.ObjectReference;
import io.fabric8.kubernetes.api.model.Secret;
import io.fabric8.kubernetes.api.model.Service;
import io.fabric8.kubernetes.api.model.ServiceAccount;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition;
import io.fabric8.kubernetes.api.model.apps.Deployment;
import io.fabric8.kubernetes.api.model.networking.v1.Ingress;
import io.fabric8.kubernetes.api.model.rbac.ClusterRole;
import io.fabric8.kubernetes.api.model.rbac.ClusterRoleBinding;
import io.fabric8.kubernetes.api.model.rbac.PolicyRule;
import io.fabric8.kubernetes.api.model.rbac.Role;
import io.fabric8.kubernetes.api.model.rbac.RoleBinding;
import io.fabric8.kubernetes.api.model.rbac.RoleRef;
import io.fabric8.kubernetes.api.model.rbac.Subject;
import io.fabric8.kubernetes.client.Config;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.dsl.NonNamespaceOperation;
import io.fabric8.kubernetes.client.dsl.RollableScalableResource;
import io.fabric8.kubernetes.client.dsl.ServiceResource;

import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only static members are used; the class extends Component so that its static initializers can
 * reach the inherited configuration lookup.
 */
public class KubernetesUtil extends Component {

	private static final Logger log = LoggerFactory.getLogger(KubernetesUtil.class);

	public static final String KUBERNETES_REQUEST_TIMEOUT = "kubernetes.request.timeout";

	/**
	 * Each tuning field creates a throwaway KubernetesUtil only to call
	 * getIntegerConfigurationProperty; because the fields are static final, a property changed
	 * after class initialization has no effect. The default 60 * 1000 is 60000 milliseconds, the
	 * unit fabric8 uses for request timeouts.
	 */
	private static final int requestTimeout = new KubernetesUtil().getIntegerConfigurationProperty(
			KUBERNETES_REQUEST_TIMEOUT, 60 * 1000);

	private static final int maxConcurrentRequests = new KubernetesUtil().getIntegerConfigurationProperty(
			"kubernetes.max.concurrent.requests", 256);

	private static final int maxConcurrentRequestsPerHost = new KubernetesUtil().getIntegerConfigurationProperty(
			"kubernetes.max.concurrent.requests.per.host", 128);

	/**
	 * The fallback comes from fabric8's own Long default and is narrowed to int, so an unset
	 * property keeps the library's ping interval.
	 */
	private static final int websocketPingInterval = new KubernetesUtil().getIntegerConfigurationProperty(
			"kubernetes.websocket.ping.interval", (int) Config.DEFAULT_WEBSOCKET_PING_INTERVAL.longValue());

	private static final int webSocketTimeout = new KubernetesUtil().getIntegerConfigurationProperty(
			"kubernetes.websocket.timeout", (int) Config.DEFAULT_WEBSOCKET_TIMEOUT.longValue());

	/**
	 * Starts from Config.empty() rather than an auto-configured Config, so kubeconfig files and
	 * environment settings are not merged in; only the values set below reach the client.
	 */
	public static Config createConfig(String url, String token, String caCertificate) {
		try {
			// The URL is parsed only to obtain its host for the no-proxy list, so a malformed url
			// fails here and is rethrown by the catch block.
			URL u = new URL(url);
			Config c = Config.empty();
			c.setMasterUrl(url);

			// the master host is always reached without a proxy
			c.setNoProxy(new String[] { u.getHost() });

			// Hostname verification stays enabled, and the server certificate is checked against
			// the supplied CA data.
			c.setDisableHostnameVerification(false);
			c.setOauthToken(token);
			c.setCaCertData(caCertificate);
			c.setRequestTimeout(requestTimeout);
			c.setWebsocketPingInterval(websocketPingInterval);
			c.setWebsocketTimeout(webSocketTimeout);

			// Both concurrency limits come from the static fields, so every client built from
			// these configs shares the same caps (256 and 128 unless configured).
			c.setMaxConcurrentRequests(maxConcurrentRequests);
			c.setMaxConcurrentRequestsPerHost(maxConcurrentRequestsPerHost);

			return c;
		} catch (Exception e) {
			throw Util.throwx(e, "can't create config for url #1 token #2 and caCertificate #3", url,
					StringUtil.obfuscate(token, 4, 4), StringUtil.obfuscate(caCertificate, 4, 4));
		}
	}

	/**
	 * Serializes the four values into a KubernetesAccessToken with the YAML object mapper and
	 * Base64-encodes the text; extractAccessToken performs the reverse, so both must keep using
	 * the same mapper and token class.
	 */
	public static String createAccessToken(String masterUrl, String token, String caCertificate, Map<String, String> scope) {
		try {
			KubernetesAccessToken kat = new KubernetesAccessToken();
			kat.setMasterUrl(masterUrl);
			kat.setToken(token);
			kat.setCaCertificate(caCertificate);
			kat.setScope(scope);
			String at = YamlUtil.getObjectMapper().writeValueAsString(kat);
			return Util.encodeBase64(at);
		} catch (Exception e) {
			throw Util.throwx(e, "can't create access-token for url #1 token #2 and caCertificate #3 and scope #4",
					masterUrl, StringUtil.obfuscate(token, 4, 4), StringUtil.obfuscate(caCertificate, 4, 4),
					scope);
		}
	}

	/**
	 * Decodes the token and builds a fresh Config from its URL, token and certificate; the scope
	 * stored in the token is not used here.
	 */
	public static Config extractConfig(String accessToken) {
		try {
			KubernetesAccessToken kat = extractAccessToken(accessToken);
			return createConfig(kat.getMasterUrl(), kat.getToken(), kat.getCaCertificate());
		} catch (Exception e) {
			throw Util.throwx(e, "can't extract config from access-token #1",
					StringUtil.obfuscate(accessToken, 4, 4));
		}

	}

	public static KubernetesAccessToken extractAccessToken(String accessToken) {
		try {
			// The JDK basic decoder rejects URL-safe characters and line breaks with an
			// IllegalArgumentException, which the catch block rewraps; the decoded bytes are
			// turned into text with the platform default charset.
			String c = new String(Base64.getDecoder().decode(accessToken));
			return YamlUtil.getObjectMapper().readValue(c, KubernetesAccessToken.class);
		} catch (Exception e) {
			throw Util.throwx(e, "can't extract accessToken from token #1",
					StringUtil.obfuscate(accessToken, 4, 4));
		}
	}

	/**
	 * Returns the scope map exactly as it was deserialized from the token.
	 */
	public static Map<String, String> extractScope(String accessToken) {
		try {
			KubernetesAccessToken kat = extractAccessToken(accessToken);
			return kat.getScope();
		} catch (Exception e) {
			throw Util.throwx(e, "can't extract config from access-token #1",
					StringUtil.obfuscate(accessToken, 4, 4));
		}
	}

	/**
	 * Grants the given verbs on a custom resource, resolving its API group and plural name from
	 * the CustomResourceDefinition the store keeps for the class. For group example.io and plural
	 * widgets the rule covers resources widgets and widgets/status in group example.io, so the
	 * status subresource is always included.
	 */
	public static PolicyRule createPolicyRule(KubernetesResourceStore store, Class<? extends Resource> rc,
			String... verbs) {
		try {
			PolicyRule pr = new PolicyRule();

			CustomResourceDefinition crd = store.getCustomerResourceDefition(rc);
			pr.getApiGroups().add(crd.getSpec().getGroup());
			pr.getResources().add(crd.getSpec().getNames().getPlural());
			pr.getResources().add(crd.getSpec().getNames().getPlural() + "/status");

			// Verbs are added in argument order; calling with no verbs yields a rule with an empty
			// verb list.
			for (String verb : verbs) {
				pr.getVerbs().add(verb);
			}

			return pr;
		} catch (Exception e) {
			throw Util.throwx(e, "can't create PolicyRule for #1 of store #", rc, store);
		}
	}

	/**
	 * Copies the collection into an array and delegates, so both overloads produce identical
	 * rules.
	 */
	public static Collection<PolicyRule> createPolicyRules(KubernetesResourceStore store,
			Collection<String> apiVersionAndResources, String... verbs) {
		String[] aprs = StringUtil.makeStringArray(apiVersionAndResources);
		return createPolicyRules(store, aprs, verbs);
	}

	/**
	 * Builds one rule per entry, preserving input order; an empty input gives an empty list.
	 */
	public static Collection<PolicyRule> createPolicyRules(KubernetesResourceStore store,
			String[] apiVersionAndResources, String... verbs) {
		List<PolicyRule> prs = new ArrayList<>();
		for (String apiVersionAndResource : apiVersionAndResources) {
			prs.add(createPolicyRule(store, apiVersionAndResource, verbs));
		}
		return prs;
	}

	/**
	 * Splits the entry on "/": the first token becomes the API group and the second the resource,
	 * with "*" when there is no second token. "apps/deployments" gives group apps and resource
	 * deployments, "apps" gives group apps with every resource, "/pods" gives the empty group with
	 * pods, and in "a/b/c" the token c is ignored. The store argument is used only in the error
	 * message.
	 */
	public static PolicyRule createPolicyRule(KubernetesResourceStore store, String apiVersionAndResource,
			String... verbs) {
		try {
			PolicyRule pr = new PolicyRule();

			String tokens[] = apiVersionAndResource.split("/");

			String apiGroup = tokens[0];

			pr.getApiGroups().add(apiGroup);
			pr.getResources().add(tokens.length > 1 ? tokens[1] : "*");

			for (String verb : verbs) {
				pr.getVerbs().add(verb);
			}

			return pr;
		} catch (Exception e) {
			throw Util.throwx(e, "can't create PolicyRule for #1 of store #", apiVersionAndResource, store);
		}
	}

	/**
	 * Reads the service account, then polls while it lists no secrets: the counter is incremented
	 * before each one-second sleep, so after ten sleeps and ten re-reads an eleventh empty check
	 * throws, giving a wait of roughly ten seconds.
	 */
	public static Secret getSecret(KubernetesResourceStore store, String serviceAccountName,
			String serviceAccountNamespace) {
		try {
			ServiceAccount sa = store.getClient().serviceAccounts().inNamespace(serviceAccountNamespace)
					.withName(serviceAccountName).get();

			if (sa == null) {
				throw Util.throwx("ServiceAccount not found");
			}

			int count = 0;

			while (Util.isEmpty(sa.getSecrets())) {
				if (++count > 10) {
					throw Util.throwx("No secrets found in ServiceAccount");
				}

				Thread.sleep(1000);

				sa = store.getClient().serviceAccounts().inNamespace(serviceAccountNamespace)
						.withName(serviceAccountName).get();
			}

			// Only the first referenced secret is used, even if the account lists several.
			ObjectReference sr = sa.getSecrets().get(0);

			Secret s = store.getClient().secrets().inNamespace(serviceAccountNamespace).withName(sr.getName()).get();

			if (s == null) {
				throw Util.throwx("Sercret #1 not found", sr.getName());
			}

			return s;
		} catch (Exception e) {
			// Failures raised inside the try, including the not-found cases above, are wrapped
			// again with the account, namespace and store.
			throw Util.throwx(e,
					"Can't get secret for ServiceAccount #1 in namespace #2 from store #3", serviceAccountName,
					serviceAccountNamespace, store);
		}
	}

	/**
	 * Uses the "default" namespace.
	 */
	public static Secret getSecret(KubernetesResourceStore store, String serviceAccountName) {
		return getSecret(store, serviceAccountName, "default");
	}

	/**
	 * Takes the master URL from the store's own client configuration, so the token points at the
	 * same cluster the store talks to.
	 */
	public static String createAccessToken(KubernetesResourceStore store, Secret s, Map<String, String> scope) {
		try {
			String masterUrl = store.getClient().getConfiguration().getMasterUrl();
			return createAccessToken(masterUrl, s, scope);
		} catch (Exception e) {
			throw Util.throwx(e, "Can't create access-token from Secret #1 with scope #2",
					s == null ? null : s.getMetadata(), scope);
		}
	}

	public static String createAccessToken(String masterUrl, Secret s, Map<String, String> scope) {
		try {
			// Secret data values are Base64-encoded in Kubernetes, so the token and the ca.crt
			// entries are decoded before being packed. A null Secret fails inside the try, and the
			// message guards against dereferencing it.
			String token = Util.decodeBase64(s.getData().get("token"));
			String caCertificate = Util.decodeBase64(s.getData().get("ca.crt"));
			return createAccessToken(masterUrl, token, caCertificate, scope);
		} catch (Exception e) {
			throw Util.throwx(e,
					"Can't create access-token for masterUrl #1 from Secret #2 with scope #3", masterUrl,
					s == null ? null : s.getMetadata(), scope);
		}
	}

	/**
	 * Create-only: when an account with this name already exists, nothing is sent to the cluster,
	 * so its labels are left as they are.
	 */
	public static void applyServiceAccount(KubernetesResourceStore store, String name, String namespace,
			Map<String, String> labels) {
		try {
			ServiceAccount sa = new ServiceAccount();
			sa.setMetadata(new ObjectMeta());
			sa.getMetadata().setName(name);
			sa.getMetadata().setNamespace(namespace);
			sa.getMetadata().setLabels(labels);

			if (store.getClient().serviceAccounts().inNamespace(namespace).withName(name).get() == null) {
				store.getClient().serviceAccounts().inNamespace(namespace).createOrReplace(sa);
				log.info(
						Util.msg("ServiceAccount #1 in namespace #2 created", sa.getMetadata().getName(),
								sa.getMetadata().getNamespace()));
			} else {
				log.info(
						Util.msg("ServiceAccount #1 in namespace #2 already exist", sa.getMetadata().getName(),
								sa.getMetadata().getNamespace()));
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't apply #1 of #2 on store #3", name, namespace, store);
		}
	}

	/**
	 * Uses the "default" namespace.
	 */
	public static void deleteServiceAccount(KubernetesResourceStore store, String name) {
		deleteServiceAccount(store, name, "default");
	}

	/**
	 * A stub holding only name and namespace serves as the delete target; the delete call is not
	 * scoped with inNamespace, so the namespace travels in the stub's metadata. An absent account
	 * is only logged.
	 */
	public static void deleteServiceAccount(KubernetesResourceStore store, String name, String namespace) {
		try {
			ServiceAccount sa = new ServiceAccount();
			sa.setMetadata(new ObjectMeta());
			sa.getMetadata().setName(name);
			sa.getMetadata().setNamespace(namespace);

			if (store.getClient().serviceAccounts().inNamespace(namespace).withName(name).get() != null) {
				store.getClient().serviceAccounts().delete(sa);
				log.info(Util.msg("ServiceAccount #1 in namespace #2 deleted", sa.getMetadata().getName(),
						sa.getMetadata().getNamespace()));
			} else {
				log.info(Util.msg("ServiceAccount #1 in namespace #2 does not exist", sa.getMetadata().getName(),
						sa.getMetadata().getNamespace()));
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't delete #1 of #2 on store #3", name, namespace, store);
		}
	}

	public static void applyClusterRole(KubernetesResourceStore store, String name, Map<String, String> labels,
			Collection<PolicyRule> rules) {
		// Copies the collection into an array and delegates to the varargs overload.
		PolicyRule[] rs = Util.makeArray(rules, PolicyRule.class);
		applyClusterRole(store, name, labels, rs);
	}

	/**
	 * Builds the cluster role from scratch and replaces any existing one whole, so labels and
	 * rules not passed here are dropped. No namespace is set because cluster roles are
	 * cluster-scoped.
	 */
	public static void applyClusterRole(KubernetesResourceStore store, String name, Map<String, String> labels,
			PolicyRule... rules) {
		try {
			ClusterRole cr = new ClusterRole();
			cr.setMetadata(new ObjectMeta());
			cr.getMetadata().setName(name);
			cr.getMetadata().setLabels(labels);

			for (PolicyRule rule : rules) {
				cr.getRules().add(rule);
			}

			store.getClient().rbac().clusterRoles().createOrReplace(cr);
			log.info(Util.msg("ClusterRole #1 applied", cr.getMetadata().getName()));
		} catch (Exception e) {
			throw Util.throwx(e, "can't apply #1 on store #2", name, store);
		}
	}

	/**
	 * Deletes only when a role with this name exists; otherwise it only logs, so calling it twice
	 * does not fail.
	 */
	public static void deleteClusterRole(KubernetesResourceStore store, String name) {
		try {
			ClusterRole cr = new ClusterRole();
			cr.setMetadata(new ObjectMeta());
			cr.getMetadata().setName(name);

			if (store.getClient().rbac().clusterRoles().withName(name).get() != null) {
				store.getClient().rbac().clusterRoles().delete(cr);
				log.info(Util.msg("ClusterRole #1 deleted", cr.getMetadata().getName()));
			} else {
				log.info(Util.msg("ClusterRole #1 does not exist", cr.getMetadata().getName()));
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't delete #1 on store #2", name, store);
		}
	}

	/**
	 * Reuses the role already on the cluster, keeping its other metadata, and creates a new object
	 * only when none exists; labels are overwritten, so passing null clears them.
	 */
	public static void applyRole(KubernetesResourceStore store, String name, String namespace,
			Map<String, String> labels, PolicyRule... rules) {
		try {
			Role r = store.getClient().rbac().roles().inNamespace(namespace).withName(name).get();
			if (r == null) {
				r = new Role();
				r.setMetadata(new ObjectMeta());
				r.getMetadata().setName(name);
				r.getMetadata().setNamespace(namespace);
			}

			r.getMetadata().setLabels(labels);
			// Starting from an empty list makes the passed rules replace the stored ones; without
			// it they would be appended to the rules read from the cluster.
			r.setRules(new ArrayList<PolicyRule>());

			for (PolicyRule rule : rules) {
				r.getRules().add(rule);
			}

			store.getClient().rbac().roles().inNamespace(namespace).createOrReplace(r);
			log.info(Util.msg("ClusterRole #1 in #2 applied", name, namespace));
		} catch (Exception e) {
			throw Util.throwx(e, "can't apply #1 in #2 on store #3", name, namespace, store);
		}
	}

	/**
	 * Deletes only when the role exists; an absent role is only logged.
	 */
	public static void deleteRole(KubernetesResourceStore store, String name, String namespace) {
		try {
			Role cr = new Role();
			cr.setMetadata(new ObjectMeta());
			cr.getMetadata().setName(name);
			cr.getMetadata().setNamespace(namespace);

			if (store.getClient().rbac().roles().inNamespace(namespace).withName(name).get() != null) {
				store.getClient().rbac().roles().inNamespace(namespace).delete(cr);
				log.info(Util.msg("Role #1 in #2 deleted", name, namespace));
			} else {
				log.info(Util.msg("Role #1 in #2 does not exist", name, namespace));
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't delete #1 on store #2", name, store);
		}
	}

	/**
	 * Builds the binding fresh, so its labels, role reference and subjects all replace what is
	 * stored. Kubernetes does not allow the roleRef of an existing binding to change, so a
	 * different role under an existing name is rejected by the API server and rethrown.
	 */
	public static void applyClusterRoleBinding(KubernetesResourceStore store, String name,
			Map<String, String> labels, RoleRef role, Subject... subjects) {
		try {
			ClusterRoleBinding crb = new ClusterRoleBinding();
			crb.setMetadata(new ObjectMeta());
			crb.getMetadata().setName(name);
			crb.getMetadata().setLabels(labels);
			crb.setRoleRef(role);

			for (Subject s : subjects) {
				crb.getSubjects().add(s);
			}

			store.getClient().rbac().clusterRoleBindings().createOrReplace(crb);
			log.info(Util.msg("ClusterRoleBinding #1 for #2 applied", crb.getMetadata().getName(), name));
		} catch (Exception e) {
			throw Util.throwx(e, "can't apply #1 on store #2", name, store);
		}
	}

	/**
	 * Deletes only when the binding exists; otherwise it only logs.
	 */
	public static void deleteClusterRoleBinding(KubernetesResourceStore store, String name) {
		try {
			ClusterRoleBinding crb = new ClusterRoleBinding();
			crb.setMetadata(new ObjectMeta());
			crb.getMetadata().setName(name);

			if (store.getClient().rbac().clusterRoleBindings().withName(name).get() != null) {
				store.getClient().rbac().clusterRoleBindings().delete(crb);
				log.info(Util.msg("ClusterRoleBinding #1 deleted", crb.getMetadata().getName()));
			} else {
				log.info(Util.msg("ClusterRoleBinding #1 does not exist", crb.getMetadata().getName()));
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't apply #1 on store #2", name, store);
		}
	}

	/**
	 * Like applyRole, it keeps an existing binding's other metadata while overwriting labels and
	 * the role reference.
	 */
	public static void applyRoleBinding(KubernetesResourceStore store, String name, String namespace,
			Map<String, String> labels, RoleRef role, Subject... subjects) {
		try {
			RoleBinding rb = store.getClient().rbac().roleBindings().inNamespace(namespace).withName(name).get();
			if (rb == null) {
				rb = new RoleBinding();
				rb.setMetadata(new ObjectMeta());
				rb.getMetadata().setName(name);
				rb.getMetadata().setNamespace(namespace);
			}

			rb.getMetadata().setLabels(labels);
			rb.setRoleRef(role);
			// Resetting the list makes the passed subjects replace the stored ones rather than
			// being added to them.
			rb.setSubjects(new ArrayList<Subject>());

			for (Subject s : subjects) {
				rb.getSubjects().add(s);
			}

			store.getClient().rbac().roleBindings().inNamespace(namespace).createOrReplace(rb);
			log.info(Util.msg("RoleBinding #1 in #2 applied", name, namespace));
		} catch (Exception e) {
			throw Util.throwx(e, "can't apply #1 in #2 on store #3", name, namespace, store);
		}
	}

	/**
	 * Deletes only when the binding exists; an absent binding is only logged.
	 */
	public static void deleteRoleBinding(KubernetesResourceStore store, String name, String namespace) {
		try {
			RoleBinding rb = new RoleBinding();
			rb.setMetadata(new ObjectMeta());
			rb.getMetadata().setName(name);
			rb.getMetadata().setNamespace(namespace);

			if (store.getClient().rbac().roleBindings().inNamespace(namespace).withName(name).get() != null) {
				store.getClient().rbac().roleBindings().inNamespace(namespace).delete(rb);
				log.info(Util.msg("RoleBinding #1 in #2 deleted", name, namespace));
			} else {
				log.info(Util.msg("ClusterRoleBinding #1 in #2 does not exist", name, namespace));
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't apply #1 in #2 on store #3", name, namespace, store);
		}
	}

	/**
	 * createOrReplace and get treat a null result as a store without a Kubernetes backing.
	 */
	public static KubernetesResourceStore getKubernetesStore(ResourceStore store) {
		return StoreUtil.getResourceStore(store, KubernetesResourceStore.class);
	}

	/**
	 * Chooses the client endpoint from the runtime type of r and returns the object as the server
	 * sends it back. Without a Kubernetes store it returns r unchanged and makes no call; a kind
	 * outside the nine handled ones raises NotSupportedException, which the catch block rewraps.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends HasMetadata> T createOrReplace(ResourceStore store, T r) {
		try {
			KubernetesResourceStore ks = getKubernetesStore(store);
			
			if (ks == null) {
				return r;
			}
			KubernetesClient kc = ks.getClient();

			String n = r.getMetadata().getName();
			String ns = r.getMetadata().getNamespace();

			// A Role named r1 in namespace ns1, for example, goes to
			// roles().inNamespace("ns1").withName("r1"); ClusterRole and ClusterRoleBinding
			// branches ignore the namespace because those kinds are cluster-scoped.
			if (r instanceof Deployment) {
				return (T) kc.apps().deployments().inNamespace(ns).withName(n).createOrReplace((Deployment) r);
			} else if (r instanceof Service) {
				return (T) kc.services().inNamespace(ns).withName(n).createOrReplace((Service) r);
			} else if (r instanceof Ingress) {
				return (T) kc.network().v1().ingresses().inNamespace(ns).withName(n).createOrReplace((Ingress) r);
			} else if (r instanceof ClusterRole) {
				return (T) kc.rbac().clusterRoles().withName(n).createOrReplace((ClusterRole) r);
			} else if (r instanceof ClusterRoleBinding) {
				return (T) kc.rbac().clusterRoleBindings().withName(n).createOrReplace((ClusterRoleBinding) r);
			} else if (r instanceof Role) {
				return (T) kc.rbac().roles().inNamespace(ns).withName(n).createOrReplace((Role) r);
			} else if (r instanceof RoleBinding) {
				return (T) kc.rbac().roleBindings().inNamespace(ns).withName(n).createOrReplace((RoleBinding) r);
			} else if (r instanceof ServiceAccount) {
				return (T) kc.serviceAccounts().inNamespace(ns).withName(n).createOrReplace((ServiceAccount) r);
			} else if (r instanceof Secret) {
				return (T) kc.secrets().inNamespace(ns).withName(n).createOrReplace((Secret) r);
			} else {
				throw new NotSupportedException();
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't create or replace #2 in store #1", store, r);
		}
	}

	/**
	 * Uses only the name and namespace of r as a lookup key and dispatches on its type like
	 * createOrReplace; fabric8's get returns null when nothing with that name exists. Without a
	 * Kubernetes store the argument itself is returned.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends HasMetadata> T get(ResourceStore store, T r) {
		try {
			KubernetesResourceStore ks = getKubernetesStore(store);
			
			if (ks == null) {
				return r;
			}
			
			KubernetesClient kc = ks.getClient();

			String n = r.getMetadata().getName();
			String ns = r.getMetadata().getNamespace();

			if (r instanceof Deployment) {
				return (T) kc.apps().deployments().inNamespace(ns).withName(n).get();
			} else if (r instanceof Service) {
				return (T) kc.services().inNamespace(ns).withName(n).get();
			} else if (r instanceof Ingress) {
				return (T) kc.network().v1().ingresses().inNamespace(ns).withName(n).get();
			} else if (r instanceof ClusterRole) {
				return (T) kc.rbac().clusterRoles().withName(n).get();
			} else if (r instanceof ClusterRoleBinding) {
				return (T) kc.rbac().clusterRoleBindings().withName(n).get();
			} else if (r instanceof Role) {
				return (T) kc.rbac().roles().inNamespace(ns).withName(n).get();
			} else if (r instanceof RoleBinding) {
				return (T) kc.rbac().roleBindings().inNamespace(ns).withName(n).get();
			} else if (r instanceof ServiceAccount) {
				return (T) kc.serviceAccounts().inNamespace(ns).withName(n).get();
			} else if (r instanceof Secret) {
				return (T) kc.secrets().inNamespace(ns).withName(n).get();
			} else {
				throw new NotSupportedException();
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't create or replace #2 in store #1", store, r);
		}
	}

}
