/*
 * Adapts the fabric8 Kubernetes ServiceAccount model so it can be handled as one of this project's
 * Resource and K8sResource objects. Names, labels, annotations, versions and the deleted check are
 * passed to ResourceUtil and ResourceImpl, and the processing flags and states are fixed defaults.
 * The nested Helper hands DefaultResourceHelper the ServiceAccount class and routes each get,
 * list, create-or-replace and delete through the client's serviceAccounts() endpoint. This kind
 * has no spec or status, so those accessors return null and their setters throw.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.NotSupportedException;

import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.api.model.KubernetesResource;
import io.fabric8.kubernetes.api.model.KubernetesResourceList;
import io.fabric8.kubernetes.api.model.ObjectMeta;
import io.fabric8.kubernetes.client.KubernetesClient;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * JsonDeserializer.None makes Jackson use plain bean deserialization for this subclass, rather
 * than any custom deserializer declared on the fabric8 parent.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class ServiceAccount extends io.fabric8.kubernetes.api.model.ServiceAccount implements Resource, K8sResource {

	public ServiceAccount() {
		// The empty ObjectMeta lets name, namespace and label access work on a new instance
		// without a null check.
		setMetadata(new ObjectMeta());
	}

	@Override
	@JsonIgnore
	public Class<? extends Resource> getResourceClass() {
		// Lookups see the project subclass here, not the fabric8 base type.
		return ServiceAccount.class;
	}

	@Override
	@JsonIgnore
	public String getKindX() {
		return getKind();
	}

	@Override
	@JsonIgnore
	public String getApiVersionX() {
		return getApiVersion();
	}

	@Override
	public final String toString() {
		return ResourceUtil.toString(this);
	}

	/**
	 * The overrides below bind client.serviceAccounts() to one namespace or to all of them, and
	 * the base class chooses which variant to call.
	 */
	public static class Helper extends DefaultResourceHelper {

		public Helper() {
			super(ServiceAccount.class);
		}

		@Override
		protected HasMetadata createOrReplace(KubernetesClient client, HasMetadata resource, String namespace, String name) {
			// The resource must be this ServiceAccount subclass, or the cast throws
			// ClassCastException.
			return client.serviceAccounts().inNamespace(namespace)
					.withName(name).createOrReplace((ServiceAccount) resource);
		}

		@Override
		protected HasMetadata get(KubernetesClient client, String namespace, String name) {
			// This yields null when no ServiceAccount with that name exists in the namespace.
			return client.serviceAccounts().inNamespace(namespace)
					.withName(name).get();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient client, String namespace,
				Map<String, String> labels) {
			// The list is filtered to ServiceAccounts that carry all of the given labels.
			return client.serviceAccounts().inNamespace(namespace)
					.withLabels(labels).list();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient client, String namespace) {
			return client.serviceAccounts().inNamespace(namespace)
					.list();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient client, Map<String, String> labels) {
			// A cluster-wide list needs a client allowed to read every namespace.
			return client.serviceAccounts().inAnyNamespace()
					.withLabels(labels).list();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient client) {
			return client.serviceAccounts().inAnyNamespace()
					.list();
		}

		@Override
		protected boolean delete(KubernetesClient client, String namespace, String name) {
			return client.serviceAccounts().inNamespace(namespace)
					.withName(name).delete();
		}

	}


	@Override
	public <T extends ResourceItem> boolean isSame(T ri) {
		return ResourceUtil.isSame(this, ri);
	}

	@JsonIgnore
	@Override
	public String getName() {
		// If metadata was replaced with null after construction, this throws NullPointerException.
		return getMetadata().getName();
	}

	@JsonIgnore
	@Override
	public String getNamespace() {
		return getMetadata().getNamespace();
	}

	@JsonIgnore
	@Override
	public <T extends KubernetesResource> void setSpec(T spec) {
		// A ServiceAccount has no spec, so setting one always throws.
		throw new NotSupportedException();
	}

	@JsonIgnore
	@Override
	public <T extends KubernetesResource> T spec() {
		// Generic callers get null here and must handle a kind that has no spec.
		return null;
	}

	@JsonIgnore
	@Override
	public <T extends KubernetesResource> void setStatus(T status) {
		// There is no status to set, so this always throws.
		throw new NotSupportedException();
	}

	@JsonIgnore
	@Override
	public <T extends KubernetesResource> T status() {
		return null;
	}

	@Override
	public void addLabel(String key, String val) {
		ResourceImpl.addLabel(this, key, val);
	}

	@Override
	public String getLabel(String key) {
		return ResourceImpl.getLabel(this, key);
	}

	@Override
	public void removeLabel(String key) {
		ResourceImpl.removeLabel(this, key);
	}

	@Override
	public void addAnnotation(String key, String val) {
		ResourceImpl.addAnnotation(this, key, val);
	}

	@Override
	public String getAnnotation(String key) {
		return ResourceImpl.getAnnotation(this, key);
	}

	@Override
	public void removeAnnotation(String key) {
		ResourceImpl.removeAnnotation(this, key);
	}

	@JsonIgnore
	@Override
	public long getResourceVersion() {
		return ResourceImpl.getResourceVersion(this);
	}

	@JsonIgnore
	@Override
	public long getGeneration() {
		return ResourceImpl.getGeneration(this);
	}

	@JsonIgnore
	@Override
	public long getSourceVersion() {
		// Source versions are not tracked, so the value is always 0.
		return 0;
	}

	@JsonIgnore
	@Override
	public boolean isDeleted() {
		return ResourceImpl.isDeleted(this);
	}

	@JsonIgnore
	@Override
	public boolean isExcludeProcessing() {
		return false;
	}

	@JsonIgnore
	@Override
	public void setExcludeProcessing(boolean val) {
		// Exclusion is unsupported; the getter is fixed at false and this setter throws.
		throw new NotSupportedException();
	}

	@JsonIgnore
	@Override
	public boolean isProtected() {
		return false;
	}

	/**
	 * This is a silent no-op, so isProtected stays false while the other setters throw.
	 */
	@JsonIgnore
	@Override
	public void setProtected(boolean val) {
	}

	@JsonIgnore
	@Override
	public boolean isCarbonCopy() {
		return false;
	}

	@Override
	public void setCarbonCopy(boolean val) {
		throw new NotSupportedException();
	}

	@Override
	public <T extends Resource> Set<T> buildTransitiveHull(ResourceStore rs) {
		// Each call returns a new empty set, so nothing is added to the hull.
		return new HashSet<T>();
	}

	@Override
	public void validate(ResourceStore rs) {
	}

	@Override
	public boolean changeState(State state) {
		throw new NotSupportedException();
	}

	@JsonIgnore
	@Override
	public State getState() {
		// Because changeState throws, the state is permanently none.
		return State.none;
	}

	@Override
	public boolean changeProcessingState(ProcessingState state) {
		throw new NotSupportedException();
	}

	@JsonIgnore
	@Override
	public ProcessingState getProcessingState() {
		return ProcessingState.none;
	}

}
