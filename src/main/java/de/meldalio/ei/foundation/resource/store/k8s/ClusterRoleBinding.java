/*
 * Wraps the fabric8 ClusterRoleBinding model as a store Resource and K8sResource. The nested
 * Helper turns the store's generic persistence calls into requests on the client's cluster-wide
 * clusterRoleBindings endpoint. Metadata queries such as labels, annotations, resource version,
 * generation and deletion are passed to ResourceImpl, and toString and isSame are passed to
 * ResourceUtil. The remaining Resource hooks return fixed values (null spec and status, none
 * states, false flags), and their setters mostly throw NotSupportedException.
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
 * Jackson's default bean binding is forced here, overriding any deserializer that a supertype
 * annotation might name.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
@GlobalResource
public class ClusterRoleBinding extends io.fabric8.kubernetes.api.model.rbac.ClusterRoleBinding implements Resource, K8sResource {
	
	/**
	 * Pre-filled metadata keeps getMetadata() non-null for the name, namespace, label and
	 * annotation accessors.
	 */
	public ClusterRoleBinding() {
		setMetadata(new ObjectMeta());
	}
	
	@Override
	@JsonIgnore
	public Class<? extends Resource> getResourceClass(){
		return ClusterRoleBinding.class;
	}
	
	/**
	 * These X accessors expose kind and apiVersion through K8sResource. JsonIgnore stops them from
	 * duplicating those fields in JSON.
	 */
	@Override
	@JsonIgnore
	public String getKindX(){
		return getKind();
	}
	
	@Override
	@JsonIgnore
	public String getApiVersionX(){
		return getApiVersion();
	}


	@Override
	public final String toString() {
		return ResourceUtil.toString(this);
	}

	/**
	 * Each override issues a single call on clusterRoleBindings and ignores namespace, so bindings
	 * are always created, read, listed and deleted cluster-wide.
	 */
	public static class Helper extends de.meldalio.ei.foundation.resource.store.k8s.DefaultResourceHelper {

		public Helper() {
			super(ClusterRoleBinding.class);
		}

		@Override
		protected HasMetadata createOrReplace(KubernetesClient kc, HasMetadata r, String namespace, String name) {
			// Replaces or creates under the given name. Passing anything other than a
			// ClusterRoleBinding fails at the cast.
			return kc.rbac().clusterRoleBindings().withName(name).createOrReplace((ClusterRoleBinding) r);
		}

		@Override
		protected HasMetadata get(KubernetesClient kc, String namespace, String name) {
			return kc.rbac().clusterRoleBindings().withName(name).get();
		}
		
		/**
		 * With a label map, the list holds only bindings matching every pair. The label-less
		 * overloads return all bindings.
		 */
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, String namespace, Map<String, String> labels) {
			return kc.rbac().clusterRoleBindings().withLabels(labels).list();
		}
		
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, String namespace) {
			return kc.rbac().clusterRoleBindings().list();
		}
		
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, Map<String, String> labels) {
			return kc.rbac().clusterRoleBindings().withLabels(labels).list();
		}
		
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc) {
			return kc.rbac().clusterRoleBindings().list();
		}
		
		@Override
		protected boolean delete(KubernetesClient kc, String namespace, String name) {
			// The client's boolean result is returned as is.
			return kc.rbac().clusterRoleBindings().withName(name).delete();
		}
	}

		@Override
		public <T extends ResourceItem> boolean isSame(T ri) {
			// Delegates comparison to ResourceUtil rather than to equals or hashCode.
			return ResourceUtil.isSame(this, ri);
		}

		/**
		 * Yields null whatever T the caller asks for, and setStatus refuses writes.
		 */
		@SuppressWarnings("unchecked")
		@Override
		@JsonIgnore
		public <T extends KubernetesResource> T status() {
			return null;
		}

		@Override
		@JsonIgnore
		public  <T extends KubernetesResource> void setStatus(T status) {
			throw new NotSupportedException();
		}

		@SuppressWarnings("unchecked")
		@Override
		@JsonIgnore
		public  <T extends KubernetesResource> T spec() {
			return null;
		}

		@Override
		@JsonIgnore
		public  <T extends KubernetesResource> void setSpec(T spec) {
			throw new NotSupportedException();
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

		/**
		 * ResourceImpl turns this object's metadata into the long returned here. getGeneration
		 * below works the same way.
		 */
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
		 * Fixed 0 for this type, independent of metadata.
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

		@Override
		@JsonIgnore
		public boolean isExcludeProcessing() {
			return false;
		}

		/**
		 * Throws, so isExcludeProcessing always reports false.
		 */
		@Override
		@JsonIgnore
		public void setExcludeProcessing(boolean excludeProcessing) {
			throw new NotSupportedException();
		}
		
		@Override
		@JsonIgnore
		public boolean isProtected() {
			return false;
		}

		/**
		 * Ignores its argument; isProtected keeps returning false.
		 */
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
		 * A fresh empty HashSet each time, so callers may add to it without affecting later calls.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public <T extends Resource> Set<T> buildTransitiveHull(ResourceStore store) {
			return new HashSet<>();
		}

		@Override
		public void validate(ResourceStore store) {
		}
		
		/**
		 * Changing the state is unsupported; getState always reports none.
		 */
		@Override
		public boolean changeState(Resource.State s) {
			throw new NotSupportedException();
		}

		@Override
		@JsonIgnore
		public Resource.State getState() {
			return Resource.State.none;
		}

		/**
		 * Processing-state changes are rejected too, matching the constant none from
		 * getProcessingState.
		 */
		@Override
		public boolean changeProcessingState(Resource.ProcessingState s) {
			throw new NotSupportedException();
		}

		@Override
		@JsonIgnore
		public Resource.ProcessingState getProcessingState() {
			return Resource.ProcessingState.none;
		}
	}
