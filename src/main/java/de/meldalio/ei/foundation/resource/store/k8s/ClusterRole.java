/*
 * Wraps the fabric8 ClusterRole model so the resource store can hold it as a Resource and
 * K8sResource. The nested Helper maps the store's generic create, get, list and delete calls onto
 * the client's cluster-wide clusterRoles endpoint. Label, annotation, version and deletion queries
 * are handed to ResourceImpl and ResourceUtil, which work on this object's metadata. The store's
 * state, processing-state, spec, status and flag hooks are fixed: the getters return constants or
 * null and most setters throw NotSupportedException, so callers cannot drive this type through
 * those transitions.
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
 * JsonDeserializer.None makes Jackson bind this class with its default bean deserializer instead
 * of any custom one declared on a supertype.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
@GlobalResource
public class ClusterRole extends io.fabric8.kubernetes.api.model.rbac.ClusterRole implements Resource, K8sResource {
	
	/**
	 * An empty ObjectMeta lets getName, getNamespace and the label and annotation helpers read
	 * metadata on a newly built instance without a null check.
	 */
	public ClusterRole() {
		setMetadata(new ObjectMeta());
	}
	
	@Override
	@JsonIgnore
	public Class<? extends Resource> getResourceClass(){
		return ClusterRole.class;
	}
	
	/**
	 * Passes the inherited kind through; JsonIgnore keeps it from showing up as a second JSON
	 * property beside kind.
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


	/**
	 * Final, so any subclass prints through ResourceUtil's common format.
	 */
	@Override
	public final String toString() {
		return ResourceUtil.toString(this);
	}

	/**
	 * Adapter for DefaultResourceHelper in which each override makes one fabric8 call against
	 * clusterRoles. The namespace argument is never read, because every call goes to the
	 * cluster-wide collection.
	 */
	public static class Helper extends de.meldalio.ei.foundation.resource.store.k8s.DefaultResourceHelper {

		public Helper() {
			super(ClusterRole.class);
		}

		@Override
		protected HasMetadata createOrReplace(KubernetesClient kc, HasMetadata r, String namespace, String name) {
			// The target comes from the name argument, not from r's own metadata. r must be a
			// ClusterRole, or the cast throws ClassCastException.
			return kc.rbac().clusterRoles().withName(name).createOrReplace((ClusterRole) r);
		}

		@Override
		protected HasMetadata get(KubernetesClient kc, String namespace, String name) {
			return kc.rbac().clusterRoles().withName(name).get();
		}
		
		/**
		 * The four getList overloads come down to two calls. With labels, the result is filtered
		 * to objects that carry all the given pairs. Without labels, every ClusterRole is listed.
		 * namespace is dropped in both.
		 */
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, String namespace, Map<String, String> labels) {
			return kc.rbac().clusterRoles().withLabels(labels).list();
		}
		
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, String namespace) {
			return kc.rbac().clusterRoles().list();
		}
		
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, Map<String, String> labels) {
			return kc.rbac().clusterRoles().withLabels(labels).list();
		}
		
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc) {
			return kc.rbac().clusterRoles().list();
		}
		
		@Override
		protected boolean delete(KubernetesClient kc, String namespace, String name) {
			return kc.rbac().clusterRoles().withName(name).delete();
		}
	}

		@Override
		public <T extends ResourceItem> boolean isSame(T ri) {
			// Sameness is settled by ResourceUtil.isSame, not by equals.
			return ResourceUtil.isSame(this, ri);
		}

		/**
		 * Returns null for every T, because no status object is exposed for this kind.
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
		 * A constant 0, unlike getResourceVersion and getGeneration, which are read from metadata.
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
		 * Fixed at false; the matching setter throws, so the value cannot change.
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
		
		@Override
		@JsonIgnore
		public boolean isProtected() {
			return false;
		}

		/**
		 * Takes the call with no effect, so isProtected stays false.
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
		 * Returns a new, empty, mutable set on every call.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public <T extends Resource> Set<T> buildTransitiveHull(ResourceStore store) {
			return new HashSet<>();
		}

		/**
		 * Performs no checks against the store.
		 */
		@Override
		public void validate(ResourceStore store) {
		}
		
		@Override
		public boolean changeState(Resource.State s) {
			throw new NotSupportedException();
		}

		/**
		 * Always none, since changeState throws rather than moving the state.
		 */
		@Override
		@JsonIgnore
		public Resource.State getState() {
			return Resource.State.none;
		}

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
