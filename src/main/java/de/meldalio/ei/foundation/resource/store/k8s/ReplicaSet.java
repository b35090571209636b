/*
 * Adapts the fabric8 apps ReplicaSet model to the store's Resource and K8sResource contracts.
 * Label, annotation, version and deletion queries are passed to the shared ResourceImpl and
 * ResourceUtil helpers. The nested Helper routes generic create, read, list and delete requests
 * through the client's apps group. Spec and status go straight to the inherited model fields with
 * casts to the ReplicaSet types, while processing flags and state tracking are fixed values or
 * throw NotSupportedException.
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
import io.fabric8.kubernetes.api.model.apps.ReplicaSetSpec;
import io.fabric8.kubernetes.api.model.apps.ReplicaSetStatus;
import io.fabric8.kubernetes.client.KubernetesClient;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * JsonDeserializer.None makes Jackson use its default bean deserializer, so JSON is bound property
 * by property onto this subclass.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class ReplicaSet extends io.fabric8.kubernetes.api.model.apps.ReplicaSet implements Resource, K8sResource {

	/**
	 * Empty metadata lets getName and getNamespace dereference metadata right after construction
	 * without a NullPointerException.
	 */
	public ReplicaSet() {
		this.setMetadata(new ObjectMeta());
	}

	@Override
	@JsonIgnore
	public Class<? extends Resource> getResourceClass() {
		return ReplicaSet.class;
	}

	/**
	 * JsonIgnore keeps these X-suffixed accessors out of serialized JSON, leaving only the real
	 * kind and apiVersion fields.
	 */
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

	/**
	 * Final, so subclasses keep the shared ResourceUtil text form.
	 */
	@Override
	public final String toString() {
		return ResourceUtil.toString(this);
	}

	/**
	 * ReplicaSets live in the apps API group, so every call starts from client.apps(). Overloads
	 * with a namespace use inNamespace, and the list overloads without one search inAnyNamespace.
	 */
	public static class Helper extends DefaultResourceHelper {

		public Helper() {
			super(ReplicaSet.class);
		}

		/**
		 * Passing any HasMetadata other than this ReplicaSet type throws ClassCastException at the
		 * cast. The name argument selects the target object.
		 */
		@Override
		protected HasMetadata createOrReplace(KubernetesClient client, HasMetadata resource, String namespace,
				String name) {
			return client.apps().replicaSets().inNamespace(namespace).withName(name)
					.createOrReplace((ReplicaSet) resource);
		}

		@Override
		protected HasMetadata get(KubernetesClient client, String namespace, String name) {
			return client.apps().replicaSets().inNamespace(namespace).withName(name).get();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient client, String namespace,
				Map<String, String> labels) {
			return client.apps().replicaSets().inNamespace(namespace).withLabels(labels).list();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient client, String namespace) {
			return client.apps().replicaSets().inNamespace(namespace).list();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient client,
				Map<String, String> labels) {
			return client.apps().replicaSets().inAnyNamespace().withLabels(labels).list();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient client) {
			return client.apps().replicaSets().inAnyNamespace().list();
		}

		@Override
		protected boolean delete(KubernetesClient client, String namespace, String name) {
			return client.apps().replicaSets().inNamespace(namespace).withName(name).delete();
		}

	}

	@Override
	public <T extends ResourceItem> boolean isSame(T item) {
		return ResourceUtil.isSame(this, item);
	}

	@Override
	@JsonIgnore
	public String getName() {
		return getMetadata().getName();
	}

	@Override
	@JsonIgnore
	public String getNamespace() {
		return getMetadata().getNamespace();
	}

	/**
	 * Casts to ReplicaSetSpec, so passing a PodSpec or any other KubernetesResource throws
	 * ClassCastException here.
	 */
	@Override
	@JsonIgnore
	public <T extends KubernetesResource> void setSpec(T spec) {
		super.setSpec((ReplicaSetSpec) spec);
	}

	/**
	 * The unchecked cast lets the caller choose T. For example, ReplicaSetSpec s = rs.spec()
	 * works, while PodSpec p = rs.spec() compiles but throws ClassCastException at the assignment
	 * unless the spec is null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	@JsonIgnore
	public <T extends KubernetesResource> T spec() {
		return (T) super.getSpec();
	}

	/**
	 * Casts to ReplicaSetStatus, with the same ClassCastException for any other status type.
	 */
	@Override
	@JsonIgnore
	public <T extends KubernetesResource> void setStatus(T status) {
		super.setStatus((ReplicaSetStatus) status);
	}

	@SuppressWarnings("unchecked")
	@Override
	@JsonIgnore
	public <T extends KubernetesResource> T status() {
		return (T) super.getStatus();
	}

	@Override
	public void addLabel(String name, String value) {
		ResourceImpl.addLabel(this, name, value);
	}

	@Override
	public String getLabel(String name) {
		return ResourceImpl.getLabel(this, name);
	}

	@Override
	public void removeLabel(String name) {
		ResourceImpl.removeLabel(this, name);
	}

	@Override
	public void addAnnotation(String name, String value) {
		ResourceImpl.addAnnotation(this, name, value);
	}

	@Override
	public String getAnnotation(String name) {
		return ResourceImpl.getAnnotation(this, name);
	}

	@Override
	public void removeAnnotation(String name) {
		ResourceImpl.removeAnnotation(this, name);
	}

	@Override
	@JsonIgnore
	public long getResourceVersion() {
		return ResourceImpl.getResourceVersion(this);
	}

	@Override
	@JsonIgnore
	public long getGeneration() {
		return ResourceImpl.getGeneration(this);
	}

	/**
	 * No source version is tracked for replica sets, so this is fixed at 0.
	 */
	@Override
	@JsonIgnore
	public long getSourceVersion() {
		return 0;
	}

	@Override
	@JsonIgnore
	public boolean isDeleted() {
		return ResourceImpl.isDeleted(this);
	}

	/**
	 * Exclusion always reads false, and setExcludeProcessing throws NotSupportedException.
	 */
	@Override
	@JsonIgnore
	public boolean isExcludeProcessing() {
		return false;
	}

	@Override
	@JsonIgnore
	public void setExcludeProcessing(boolean excludeProcessing) {
		throw new NotSupportedException();
	}

	/**
	 * setProtected ignores its argument, so isProtected reads false even after a call with true.
	 */
	@Override
	@JsonIgnore
	public boolean isProtected() {
		return false;
	}

	@Override
	@JsonIgnore
	public void setProtected(boolean isProtected) {
	}

	@Override
	@JsonIgnore
	public boolean isCarbonCopy() {
		return false;
	}

	@Override
	public void setCarbonCopy(boolean carbonCopy) {
		throw new NotSupportedException();
	}

	/**
	 * Returns a fresh empty set on each call, because a replica set reports no related resources
	 * here. The validate override below performs no checks.
	 */
	@Override
	public <T extends Resource> Set<T> buildTransitiveHull(ResourceStore store) {
		return new HashSet<>();
	}

	@Override
	public void validate(ResourceStore store) {
	}

	@Override
	public boolean changeState(Resource.State state) {
		throw new NotSupportedException();
	}

	/**
	 * State and processing state always read none, and both change methods throw
	 * NotSupportedException.
	 */
	@Override
	@JsonIgnore
	public State getState() {
		return State.none;
	}

	@Override
	public boolean changeProcessingState(ProcessingState state) {
		throw new NotSupportedException();
	}

	@Override
	@JsonIgnore
	public ProcessingState getProcessingState() {
		return ProcessingState.none;
	}
}
