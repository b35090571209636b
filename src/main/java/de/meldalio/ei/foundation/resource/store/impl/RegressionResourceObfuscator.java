/*
 * Rewrites a Resource so that values differing between runs drop out, such as resource version,
 * timestamps, finalizers, managed fields, UIDs, trace and origin markers and handler run data.
 * Placeholders replace values whose presence still matters. The resource is changed in place and
 * the same instance is returned. Type-specific overloads then clear status and cluster-assigned
 * fields for Deployment, Service, Ingress, ServiceAccount and ReplicaSet. The dispatch uses
 * separate instanceof checks, so an object matching several types gets each treatment.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.OriginAnnotations;
import de.meldalio.ei.foundation.resource.store.OriginLabel;
import de.meldalio.ei.foundation.resource.store.Problem;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.SourceLabel;
import de.meldalio.ei.foundation.resource.store.UidLabel;
import de.meldalio.ei.foundation.resource.store.k8s.Deployment;
import de.meldalio.ei.foundation.resource.store.k8s.Ingress;
import de.meldalio.ei.foundation.resource.store.k8s.ReplicaSet;
import de.meldalio.ei.foundation.resource.store.k8s.Service;
import de.meldalio.ei.foundation.resource.store.k8s.ServiceAccount;
import de.meldalio.ei.foundation.resource.tracer.ResourceTracer;
import de.meldalio.ei.foundation.utilities.StringSplitter;

import io.fabric8.kubernetes.api.model.KubernetesResource;
import io.fabric8.kubernetes.api.model.OwnerReference;
import io.fabric8.kubernetes.api.model.ServiceStatus;
import io.fabric8.kubernetes.api.model.apps.DeploymentStatus;
import io.fabric8.kubernetes.api.model.networking.v1.IngressStatus;

import java.util.Map;

/**
 * Used for regression-testing
 */
public class RegressionResourceObfuscator extends ResourceObfuscatorImpl {

    @Override
    public Resource obfuscateResource(final Resource r) {
        r.getMetadata().setResourceVersion(null);
        r.getMetadata().setCreationTimestamp(null);
        r.getMetadata().setDeletionTimestamp(null);
        r.getMetadata().setFinalizers(null) ;
        r.getMetadata().setManagedFields(null); // timestamps
        r.getMetadata().setUid(null);
        r.removeLabel(UidLabel.getUidLabelName());
        r.removeLabel(OriginLabel.getOriginLabelName());
        if(r.getLabel(SourceLabel.getSourceLabelName())!=null)
            r.addLabel(SourceLabel.getSourceLabelName(),"<sourceUid>");
        if(r.getLabel(SourceLabel.getSourceLabelNameLegacy())!=null)
            r.addLabel(SourceLabel.getSourceLabelNameLegacy(),"<sourceUidLegacy>");
        for(OwnerReference or:r.getMetadata().getOwnerReferences()) {
            or.setUid(obfuscate(or.getUid(),"uid"));
        }
        r.removeLabel(ResourceTracer.getTraceLabelName());
        // Annotation keys are built through OriginAnnotations.getFullName, so removal matches
        // whatever prefix that class applies.
        OriginAnnotations on = new OriginAnnotations();
        r.removeAnnotation(on.getFullName("origin.apiversion"));
        r.removeAnnotation(on.getFullName("origin.generation"));
        r.removeAnnotation(on.getFullName("origin.kind"));
        r.removeAnnotation(on.getFullName("origin.name"));
        r.removeAnnotation(on.getFullName("origin.namespace"));

        // Only a ResourceStatusImpl status is rewritten. Times and the status resourceVersion
        // become null, elapsed time and handler run count become 0, and the handler version
        // becomes a placeholder.
        KubernetesResource rs = r.status();
        if(rs instanceof ResourceStatusImpl) {
            ResourceStatusImpl rsi = (ResourceStatusImpl) rs;
            rsi.setTime(null);
            rsi.setProcessingStateTime(null);
            rsi.setHandlerVersion("<handlerVersion>");
            rsi.setElapsedTime(0);
            rsi.setResourceVersion(null);
            rsi.setHandlerRun(0);
            if(rsi.getErrors() != null) {
                for (Problem p : rsi.getErrors()) {
                    // Only error details containing ".java" are replaced; other details stay for
                    // comparison.
                    if (p.getDetails() != null && p.getDetails().contains(".java"))
                        p.setDetails("<details>");
                }
            }
            if(rsi.getErrors() != null) {
                for (Problem p : rsi.getErrors()) {
                    if (p.getDetails() != null && p.getDetails().contains(".java"))
                        p.setDetails("<details>");
                }
            }
        }

        if(r instanceof Deployment) obfuscate((Deployment) r);
        if(r instanceof Service) obfuscate((Service) r);
        if(r instanceof Ingress) obfuscate((Ingress) r);
        if(r instanceof ServiceAccount) obfuscate((ServiceAccount) r);
        if(r instanceof ReplicaSet) obfuscate((ReplicaSet) r);

        return r;
    }

    public void obfuscate(Deployment r) {
        // Status is cleared before the try, so it happens even when the template lookup fails. A
        // missing spec, template or label map makes the label step throw, which is ignored.
        r.setStatus((DeploymentStatus) null);
        try {
            Map<String,String> labels = r.getSpec().getTemplate().getMetadata().getLabels();
            labels.remove(UidLabel.getUidLabelName());
            labels.remove(OriginLabel.getOriginLabelName());
            if(labels.get(SourceLabel.getSourceLabelName())!=null)
                labels.put(SourceLabel.getSourceLabelName(),"<sourceUid>");
        } catch (Exception e) {
            // ok
        }
    }
    public void obfuscate(Service r) {
        // Clears the cluster-assigned IP and IP-family fields plus the status. There is no try
        // here, so a Service without a spec throws.
        r.getSpec().setClusterIP(null);
        r.getSpec().setClusterIPs(null);
        r.getSpec().setIpFamilies(null);
        r.getSpec().setIpFamilyPolicy(null);
        r.setStatus((ServiceStatus) null);
    }
    public void obfuscate(ReplicaSet r) {
        // Replaces the pod-template-hash label with a placeholder in the resource labels, the
        // selector and the template labels. put also adds the hash and uid placeholders where the
        // key was absent.
        Map<String,String> labels = r.getMetadata().getLabels();
        labels.put("pod-template-hash","<hash>");
        r.getMetadata().setLabels(labels);

        Map<String,String> matchLabels = r.getSpec().getSelector().getMatchLabels();
        matchLabels.put("pod-template-hash","<hash>");

        Map<String,String> tl = r.getSpec().getTemplate().getMetadata().getLabels();
        tl.put("pod-template-hash","<hash>");
        tl.put("ei.meldalio.de/uid","<uid>");

        // Rebuilds the name from the part StringSplitter returns as left for "-", followed by
        // "-<hash>".
        r.getMetadata().setName(new StringSplitter(r.getName(),"-",true).getLeft()+"-<hash>");
    }

    public void obfuscate(Ingress r) {
        r.setStatus((IngressStatus) null);
    }
    public void obfuscate(ServiceAccount r) {
        r.setSecrets(null);
    }

}
