/*
 * Wraps the fabric8 core Secret model so it can live in the resource store as a Resource and be
 * handled as a K8sResource. JsonDeserializer.None has Jackson build this subclass with default
 * bean deserialization. The nested Helper routes store operations to the client's core secrets API
 * instead of the rbac group. Unlike Role and RoleBinding, setSpec and setStatus here ignore their
 * argument instead of throwing, while the state, processing and carbon-copy setters still throw
 * NotSupportedException.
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

/*
 * k8s extensions and specialities
 */
@JsonDeserialize(using=JsonDeserializer.None.class)
public class Secret extends io.fabric8.kubernetes.api.model.Secret implements Resource, K8sResource
{
	
	/**
	 * Starts with an empty ObjectMeta since getName and getNamespace call getMetadata() directly
	 * and would throw on null.
	 */
	public Secret ()
	{
		this.setMetadata(new ObjectMeta());
	}
	
	// bean related methods *************************************************************************************************

	@Override
	@JsonIgnore
	public Class<? extends Resource> getResourceClass ()
	{
		// Literal Secret.class, so a subclass still reports Secret as its resource class.
		return Secret.class;
	}
	
	/**
	 * Forwards the inherited kind; JsonIgnore prevents an extra kindX property in the JSON.
	 */
	@Override
	@JsonIgnore
	public String getKindX ()
	{
		return getKind();
	}

	/**
	 * Forwards the inherited apiVersion, kept out of JSON likewise.
	 */
	@Override
	@JsonIgnore
	public String getApiVersionX ()
	{
		return getApiVersion();
	}

	/**
	 * Final so that ResourceUtil's format cannot be overridden.
	 */
	@Override
	final public String toString ()
	{
		return ResourceUtil.toString(this);
	}
	
	// k8s related helper ***************************************************************************************************
	
	public static class Helper extends DefaultResourceHelper
	{
		/**
		 * Ties the helper to Secret.class; the overrides use kc.secrets(), the core API group.
		 */
		public Helper()
		{
			super(Secret.class);
		}
		
		/**
		 * The cast needs a fabric8 Secret and throws ClassCastException on anything else; the
		 * target comes from ns and n.
		 */
		@Override
		protected HasMetadata createOrReplace (KubernetesClient kc, HasMetadata r, String ns, String n)
		{
			return kc.secrets().inNamespace(ns).withName(n).createOrReplace((io.fabric8.kubernetes.api.model.Secret) r);
		}

		/**
		 * Null comes back from the client when the secret is absent.
		 */
		@Override
		protected HasMetadata get (KubernetesClient kc, String ns, String n)
		{
			return kc.secrets().inNamespace(ns).withName(n).get();
		}

		/**
		 * Filters by labels within one namespace; the other overloads list one namespace, filter
		 * across all namespaces, or list every secret.
		 */
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList (KubernetesClient kc, String ns, Map<String,String> selector)
		{
			return kc.secrets().inNamespace(ns).withLabels(selector).list();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList (KubernetesClient kc, String namespace)
		{
			return kc.secrets().inNamespace(namespace).list();
		}
		
		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList (KubernetesClient kc, Map<String,String> selectors)
		{
			return kc.secrets().inAnyNamespace().withLabels(selectors).list();
		}

		@Override
		protected KubernetesResourceList<? extends HasMetadata> getList (KubernetesClient kc)
		{
			return kc.secrets().inAnyNamespace().list();
		}
		
		/**
		 * Returns the client's delete result unchanged.
		 */
		@Override
		protected boolean delete (KubernetesClient kc, String ns, String n)
		{
			return kc.secrets().inNamespace(ns).withName(n).delete();
		}
	
	}
	
	// resource implementation **********************************************************************************************
	
	@Override
	public <T extends ResourceItem> boolean isSame (T ri)
	{
		// Compared through ResourceUtil.isSame instead of equals.
		return ResourceUtil.isSame(this,ri);
	}

	@JsonIgnore
	@Override
	public String getName ()
	{
		return this.getMetadata().getName();
	}

	@JsonIgnore
	@Override
	public String getNamespace ()
	{
		return getMetadata().getNamespace();
	}

	/**
	 * A silent no-op, so a caller passing a spec gets no error and spec() still returns null.
	 */
	@JsonIgnore
	@Override
	public <T extends KubernetesResource> void setSpec (T t)
	{
		// secrets have no spec
	}

	@JsonIgnore
	@Override
	public <T extends KubernetesResource> T spec ()
	{
		return null;
	}

	/**
	 * Also a silent no-op; status() keeps returning null.
	 */
	@JsonIgnore
	@Override
	public <T extends KubernetesResource> void setStatus (T t)
	{
		// secrets have no status
	}

	@JsonIgnore
	@Override
	public <T extends KubernetesResource> T status ()
	{
		return null;
	}

	@Override
	public void addLabel (String k, String v)
	{
		// Labels and annotations all go through ResourceImpl static helpers with this object.
		ResourceImpl.addLabel(this,k,v);
	}

	@Override
	public String getLabel (String k)
	{
		return ResourceImpl.getLabel(this,k);
	}

	@Override
	public void removeLabel (String k)
	{
		ResourceImpl.removeLabel(this,k);
	}

	@Override
	public void addAnnotation (String k, String v)
	{
		ResourceImpl.addAnnotation(this,k,v);
	}

	@Override
	public String getAnnotation (String k)
	{
		return ResourceImpl.getAnnotation(this,k);
	}

	@Override
	public void removeAnnotation (String k)
	{
		ResourceImpl.removeAnnotation(this,k);
	}

	@JsonIgnore
	@Override
	public long getResourceVersion ()
	{
		// ResourceImpl converts metadata's string resource version to a long.
		return ResourceImpl.getResourceVersion(this);
	}
	
	@JsonIgnore
	@Override
	public long getGeneration ()
	{
		return ResourceImpl.getGeneration(this);
	}

	@JsonIgnore
	@Override
	public long getSourceVersion ()
	{
		// No source version is kept, so this is always 0.
		return 0;
	}

	@JsonIgnore
	@Override
	public boolean isDeleted ()
	{
		return ResourceImpl.isDeleted(this);
	}

	@JsonIgnore
	@Override
	public boolean isExcludeProcessing ()
	{
		// Always false; setExcludeProcessing throws, so it never changes.
		return false;
	}

	@JsonIgnore
	@Override
	public void setExcludeProcessing (boolean excludeProcessing)
	{
		throw new NotSupportedException();
	}

	@JsonIgnore
	@Override
	public boolean isProtected ()
	{
		return false;
	}

	/**
	 * The argument is dropped and isProtected still answers false.
	 */
	@JsonIgnore
	@Override
	public void setProtected (boolean isProtected)
	{
		// don't do anything
	}

	@JsonIgnore
	@Override
	public boolean isCarbonCopy ()
	{
		return false;
	}

	/**
	 * Throws NotSupportedException; isCarbonCopy stays false.
	 */
	@Override
	public void setCarbonCopy (boolean carbonCopy)
	{
		throw new NotSupportedException();
	}

	@Override
	public <T extends Resource> Set<T> buildTransitiveHull (ResourceStore store)
	{
		// Returns a new, empty, mutable set on each call, with nothing collected from the store.
		return new HashSet<>();
	}

	@Override
	public void validate (ResourceStore store)
	{
		// no structural validation
	}
	
	/**
	 * Rejects state changes by throwing; getState is always none.
	 */
	@Override
	public boolean changeState (State s)
	{
		throw new NotSupportedException();
	}

	@Override
	@JsonIgnore
	public State getState ()
	{
		return Resource.State.none;
	}

	/**
	 * Rejects processing-state changes; getProcessingState is always none.
	 */
	@Override
	public boolean changeProcessingState (ProcessingState s)
	{
		throw new NotSupportedException();
	}

	@Override
	@JsonIgnore
	public ProcessingState getProcessingState ()
	{
		return Resource.ProcessingState.none;
	}

}
