/*
 * Adapts the fabric8 Namespace model to the store's Resource and K8sResource contracts, so a
 * namespace can be kept and handled like any other stored resource. Label, annotation, version and
 * deletion queries are passed to the shared ResourceImpl and ResourceUtil helpers. The nested
 * Helper turns generic create, read, list and delete requests into fabric8 client calls on the
 * cluster-wide namespaces endpoint. A namespace has no spec or status here and takes no part in
 * state tracking, so those members return fixed values or throw NotSupportedException.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.GlobalResource;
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
 * JsonDeserializer.None makes Jackson use its default bean deserializer for this subclass, so JSON
 * is bound property by property onto this type.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
@GlobalResource
public class Namespace extends io.fabric8.kubernetes.api.model.Namespace implements Resource, K8sResource {

	/**
	 * Starting with empty metadata lets getName and getNamespace dereference metadata right after
	 * construction instead of throwing NullPointerException.
	 */
	public Namespace() {
		this.setMetadata(new ObjectMeta());
	}

	@Override
	@JsonIgnore
	public Class<? extends Resource> getResourceClass() {
		return Namespace.class;
	}

	/**
	 * The X-suffixed accessors expose kind and apiVersion through the store interfaces, and
	 * JsonIgnore keeps them from being written as extra JSON properties next to the real kind and
	 * apiVersion fields.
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
	 * Final, so subclasses cannot replace the shared ResourceUtil text form with the generated
	 * model's own toString.
	 */
	@Override
	public final String toString() {
		return ResourceUtil.toString(this);
	}

	/**
	 * Namespaces are cluster-scoped, so every override here ignores its namespace argument. The
	 * list overloads that take a namespace therefore return the same result as the ones that do
	 * not.
	 */
	public static class Helper extends DefaultResourceHelper {

		public Helper() {
			super(Namespace.class);
		}

		/**
		 * The cast means that passing any HasMetadata other than this Namespace type throws
		 * ClassCastException. The name argument, not the object's metadata, selects the target.
		 */
		@Override
		protected HasMetadata createOrReplace(KubernetesClient client, HasMetadata resource, String namespace,
				String name) {
			return client.namespaces().withName(name).createOrReplace((Namespace) resource);
		}

		@Override
		protected HasMetadata get(KubernetesClient client, String namespace, String name) {
			return client.namespaces().withName(name).get();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient client, String namespace,
				Map<String, String> labels) {
			return client.namespaces().withLabels(labels).list();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient client, String namespace) {
			return client.namespaces().list();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient client,
				Map<String, String> labels) {
			return client.namespaces().withLabels(labels).list();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient client) {
			return client.namespaces().list();
		}

		@Override
		protected boolean delete(KubernetesClient client, String namespace, String name) {
			return client.namespaces().withName(name).delete();
		}

	}

	/**
	 * Whether two items denote the same resource is decided by ResourceUtil.isSame, not by the
	 * model's equals.
	 */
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
	 * Namespaces carry no spec or status in this store. setSpec and setStatus throw
	 * NotSupportedException, and spec() and status() return null, so generic callers must
	 * null-check before using the result.
	 */
	@Override
	@JsonIgnore
	public <T extends KubernetesResource> void setSpec(T spec) {
		throw new NotSupportedException();
	}

	@SuppressWarnings("unchecked")
	@Override
	@JsonIgnore
	public <T extends KubernetesResource> T spec() {
		return null;
	}

	@Override
	@JsonIgnore
	public <T extends KubernetesResource> void setStatus(T status) {
		throw new NotSupportedException();
	}

	@SuppressWarnings("unchecked")
	@Override
	@JsonIgnore
	public <T extends KubernetesResource> T status() {
		return null;
	}

	@Override
	public void addLabel(String name, String value) {
		ResourceImpl.addLabel(this, name, value);
	}

	// add a set of labels
	public void addLabels(Map<String, String> labels) {
		ResourceImpl.addLabels(this, labels);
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
	 * No source version is tracked for namespaces, so this is fixed at 0.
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
	 * Processing exclusion is fixed off: reads give false and setExcludeProcessing throws, so a
	 * namespace cannot be taken out of processing.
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
	 * Protection is also fixed off, but setProtected ignores its argument instead of throwing. A
	 * caller that sets true still reads false afterwards.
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

	/**
	 * The carbon-copy flag always reads false, and setting it throws NotSupportedException.
	 */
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
	 * Returns a new, empty, mutable set on each call, because a namespace reports no related
	 * resources. The validate override below accepts any state without checks.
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
	 * NotSupportedException, so a namespace cannot be moved through either state.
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
