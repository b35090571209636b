/*
 * Masks resource values before regression comparison. Kubernetes resources lose their generation.
 * Deployments drop the pod security context and get masked container images. Secrets lose
 * "reflector." annotations and have ".dockerconfigjson" data masked. Finally the default workspace
 * name is masked as "ws" in every resource.
 */
package de.meldalio.ei.foundation.resource.roof.store;

import de.meldalio.ei.foundation.resource.roof.foundation.FoundationUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;
import de.meldalio.ei.foundation.resource.store.k8s.Deployment;
import de.meldalio.ei.foundation.resource.store.k8s.K8sResource;
import de.meldalio.ei.foundation.resource.store.k8s.Secret;
import de.meldalio.ei.foundation.utilities.StringUtil;

import io.fabric8.kubernetes.api.model.Container;

import java.util.HashMap;
import java.util.Map;

public class FoundationRegressionResourceObfuscator extends ResourceObfuscatorImpl {
	@Override
	public Resource obfuscateResource(Resource r) {
		// The type checks are independent, so a Deployment that is also a K8sResource gets both
		// treatments.
		if (r instanceof K8sResource) {
			obfuscate((K8sResource)r);
		}
		
		if (r instanceof Deployment) {
			obfuscate((Deployment)r);
		}
		
		if (r instanceof Secret) {
			obfuscate((Secret)r);
		}
		
		// Runs last for every resource and may return a different object, so the result is
		// reassigned.
		r = obfuscateWorkspaceName(r);
		
		return r;
	}
	
	public Resource obfuscateWorkspaceName(Resource r) {
		String workspaceName = FoundationUtil.getDefaultWorkspace();
		
		// Nothing is replaced when no default workspace is set.
		if (StringUtil.isNotEmpty(workspaceName)) {
			return obfuscateData(r, workspaceName, "ws");
		}
		
		return r;
	}

	public void obfuscate(K8sResource r) {
		((Resource)r).getMetadata().setGeneration(null);
	}

	public void obfuscate(Deployment r) {
		r.getSpec().getTemplate().getSpec().setSecurityContext(null);
		
		for (Container c : r.getSpec().getTemplate().getSpec().getContainers()) {
			c.setImage(obfuscate(c.getImage(), "image"));
		}
	}
	
	public void obfuscate(Secret r) {
		// Iterates over a copy of the annotations so that removing from the live map does not
		// break the loop.
		for (Map.Entry<String,String> e : new HashMap<>(r.getMetadata().getAnnotations()).entrySet()) {
			if (e.getKey().startsWith("reflector.")) {
				r.getMetadata().getAnnotations().remove(e.getKey());
			}
		}
		
		Map<String, String> data = r.getData();
		obfuscateProperties((Object)data, new String[]{".dockerconfigjson"});
		// The possibly changed map is written back onto the Secret.
		r.setData(data);
	}
}
