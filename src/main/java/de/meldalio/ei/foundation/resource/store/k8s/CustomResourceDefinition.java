/*
 * Wraps the fabric8 apiextensions v1 CustomResourceDefinition model as a store Resource and
 * K8sResource. The nested Helper sends the store's create, get, list and delete calls to the
 * client's v1 customResourceDefinitions endpoint. Unlike the RBAC wrappers, spec() and status()
 * here return the real CRD spec and status, and their setters store new values after casting them
 * to the v1 types. Metadata accessors go through ResourceImpl, while state, processing-state and
 * flag hooks stay fixed or throw NotSupportedException.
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
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinitionSpec;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinitionStatus;
import io.fabric8.kubernetes.client.KubernetesClient;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * JsonDeserializer.None selects Jackson's standard bean deserialization for this class instead of
 * a supertype's custom deserializer.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class CustomResourceDefinition extends io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition implements Resource, K8sResource {
	
	/**
	 * Sets an empty ObjectMeta so the metadata-based accessors below can dereference it on a fresh
	 * instance.
	 */
	public CustomResourceDefinition() {
		setMetadata(new ObjectMeta());
	}
	
	@Override
	@JsonIgnore
	public Class<? extends Resource> getResourceClass(){
		return CustomResourceDefinition.class;
	}
	
	/**
	 * Returns the inherited kind under the K8sResource name. JsonIgnore keeps the extra getter out
	 * of serialized JSON, and getApiVersionX below follows the same pattern.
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
	 * Helper overrides route each operation to apiextensions().v1().customResourceDefinitions().
	 * The namespace parameter is unused in every method, so definitions are addressed by name and
	 * labels only.
	 */
	public static class Helper extends de.meldalio.ei.foundation.resource.store.k8s.DefaultResourceHelper {

		public Helper() {
			super(CustomResourceDefinition.class);
		}

		@Override
		protected HasMetadata createOrReplace(KubernetesClient kc, HasMetadata r, String namespace, String name) {
			// Uses the name argument to pick the target, not r's metadata. A
			// non-CustomResourceDefinition r throws ClassCastException at the cast.
			return kc.apiextensions().v1().customResourceDefinitions().withName(name).createOrReplace((CustomResourceDefinition) r);
		}

		@Override
		protected HasMetadata get(KubernetesClient kc, String namespace, String name) {
			return kc.apiextensions().v1().customResourceDefinitions().withName(name).get();
		}
		
		/**
		 * Label-filtered overloads keep only definitions carrying every given pair. The others
		 * list all definitions.
		 */
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, String namespace, Map<String, String> labels) {
			return kc.apiextensions().v1().customResourceDefinitions().withLabels(labels).list();
		}
		
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, String namespace) {
			return kc.apiextensions().v1().customResourceDefinitions().list();
		}
		
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, Map<String, String> labels) {
			return kc.apiextensions().v1().customResourceDefinitions().withLabels(labels).list();
		}
		
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc) {
			return kc.apiextensions().v1().customResourceDefinitions().list();
		}
		
		@Override
		protected boolean delete(KubernetesClient kc, String namespace, String name) {
			// Passes the client's boolean back unchanged.
			return kc.apiextensions().v1().customResourceDefinitions().withName(name).delete();
		}
	}

		@Override
		public <T extends ResourceItem> boolean isSame(T ri) {
			// Identity comparison is delegated to ResourceUtil.isSame.
			return ResourceUtil.isSame(this, ri);
		}

		
		/**
		 * The cast to T is unchecked because of erasure. For example, assigning the result to a
		 * type other than CustomResourceDefinitionStatus throws ClassCastException at the caller's
		 * assignment, not here. Null comes back if no status has been set.
		 */
		@SuppressWarnings("unchecked")
		@Override
		@JsonIgnore
		public <T extends KubernetesResource> T status() {
			return (T)super.getStatus();
		}

		@Override
		@JsonIgnore
		public  <T extends KubernetesResource> void setStatus(T status) {
			// The argument must be a CustomResourceDefinitionStatus or null. Any other
			// KubernetesResource fails this cast with ClassCastException.
			super.setStatus((CustomResourceDefinitionStatus)status);
		}

		@SuppressWarnings("unchecked")
		@Override
		@JsonIgnore
		public  <T extends KubernetesResource> T spec() {
			return (T)super.getSpec();
		}

		@Override
		@JsonIgnore
		public  <T extends KubernetesResource> void setSpec(T spec) {
			// Only CustomResourceDefinitionSpec or null is accepted; other spec types throw at the
			// cast.
			super.setSpec((CustomResourceDefinitionSpec)spec);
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
		 * Does nothing with the flag; isProtected continues to return false.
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

		/**
		 * Carbon-copy marking is unsupported, and isCarbonCopy stays false.
		 */
		@Override
		public void setCarbonCopy(boolean carbonCopy) {
			throw new NotSupportedException();
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T extends Resource> Set<T> buildTransitiveHull(ResourceStore store) {
			return new HashSet<>();
		}

		@Override
		public void validate(ResourceStore store) {
		}
		
		@Override
		public boolean changeState(Resource.State s) {
			throw new NotSupportedException();
		}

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
