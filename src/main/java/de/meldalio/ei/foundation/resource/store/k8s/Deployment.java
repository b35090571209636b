/*
 * Adapts the fabric8 apps Deployment model to the store's Resource interface, so deployments can
 * be read and written through DefaultResourceHelper. The nested Helper binds each abstract client
 * hook to the apps().deployments() API and sets Deployment as the conversion target. Name and
 * namespace come from ObjectMeta. Label, annotation, version and deletion methods delegate to
 * ResourceImpl. The store's processing features have fixed values: state and processing state
 * report none, the shown flags report false, and several setters throw NotSupportedException.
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
import io.fabric8.kubernetes.api.model.apps.DeploymentSpec;
import io.fabric8.kubernetes.api.model.apps.DeploymentStatus;
import io.fabric8.kubernetes.client.KubernetesClient;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * JsonDeserializer.None tells Jackson to bind this subclass with its default bean deserializer,
 * not with any deserializer set on the fabric8 parent type.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class Deployment extends io.fabric8.kubernetes.api.model.apps.Deployment implements Resource, K8sResource{
  public Deployment(){
    super();
    // Starting with an empty ObjectMeta keeps getName and getNamespace from throwing on a freshly
    // built instance.
    setMetadata(new ObjectMeta());
  }
  
  
  
  @Override
  @JsonIgnore
  public Class<? extends Resource> getResourceClass(){
    return Deployment.class;
  }
  
  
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
  
  
  
  
  public static class Helper extends DefaultResourceHelper{
    
    public Helper(){
      super(Deployment.class);
    }
    
    
    @Override
    protected HasMetadata createOrReplace(KubernetesClient kc, HasMetadata r, String namespace, String name){
      // The cast requires r to be this Deployment subclass; any other HasMetadata throws
      // ClassCastException here.
      return kc.apps().deployments().inNamespace(namespace).withName(name).createOrReplace((Deployment) r);
    }



    @Override
    protected HasMetadata get(KubernetesClient kc, String namespace, String name){
      return kc.apps().deployments().inNamespace(namespace).withName(name).get();
    }
    
    
    @Override
    protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, String namespace, Map<String, String> labels){
      return kc.apps().deployments().inNamespace(namespace).withLabels(labels).list();
    }
    
    
    @Override
    protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, String namespace){
      return kc.apps().deployments().inNamespace(namespace).list();
    }
    
    
    @Override
    protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, Map<String, String> labels){
      // With no namespace the list covers every namespace and is filtered only by the given
      // labels.
      return kc.apps().deployments().inAnyNamespace().withLabels(labels).list();
    }
    
    
    @Override
    protected KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc){
      return kc.apps().deployments().inAnyNamespace().list();
    }
    
    
    @Override
    protected boolean delete(KubernetesClient kc, String namespace, String name){
      // Returns the client's delete result, which DefaultResourceHelper.delete hands straight back
      // to its caller.
      return kc.apps().deployments().inNamespace(namespace).withName(name).delete();
    }
  }
  
  
  
  @Override
  public <T extends ResourceItem>boolean isSame(T ri){
    return ResourceUtil.isSame(this, ri);
  }


  @Override
  @JsonIgnore
  public String getName(){
    return this.getMetadata().getName();
  }


  @Override
  @JsonIgnore
  public String getNamespace(){
    return this.getMetadata().getNamespace();
  }




  @Override
  @JsonIgnore
  public <T extends KubernetesResource>void setSpec(T spec){
    // Casts to DeploymentSpec, so a spec of any other kind throws ClassCastException.
    super.setSpec((DeploymentSpec) spec);
  }


  @Override
  @JsonIgnore
  public <T extends KubernetesResource>T spec(){
    // Unchecked cast: the caller's T must fit DeploymentSpec, or the failure shows up where the
    // value is used.
    return (T) super.getSpec();
  }


  @Override
  @JsonIgnore
  public <T extends KubernetesResource>void setStatus(T status){
    super.setStatus((DeploymentStatus) status);
  }


  @Override
  @JsonIgnore
  public <T extends KubernetesResource> T status(){
    return (T) super.getStatus();
  }


  @Override
  public void addLabel(String name, String value){
    ResourceImpl.addLabel(this, name, value);
  }


  @Override
  public String getLabel(String name){
    return ResourceImpl.getLabel(this, name);
  }


  @Override
  public void removeLabel(String name){
    ResourceImpl.removeLabel(this, name);
  }


  @Override
  public void addAnnotation(String name, String value){
    ResourceImpl.addAnnotation(this, name, value);
  }


  @Override
  public String getAnnotation(String name){
    return ResourceImpl.getAnnotation(this, name);
  }


  @Override
  public void removeAnnotation(String name){
    ResourceImpl.removeAnnotation(this, name);
  }


  @Override
  @JsonIgnore
  public long getResourceVersion(){
    return ResourceImpl.getResourceVersion(this);
  }


  @Override
  @JsonIgnore
  public long getGeneration(){
    return ResourceImpl.getGeneration(this);
  }


  @Override
  @JsonIgnore
  public long getSourceVersion(){
    // Always 0; this type keeps no source version.
    return 0;
  }
  
  
  @Override
  @JsonIgnore
  public boolean isDeleted(){
    return ResourceImpl.isDeleted(this);
  }

  
  
  
  @Override
  @JsonIgnore
  public boolean isExcludeProcessing(){
    return false;
  }



  @Override
  @JsonIgnore
  public void setExcludeProcessing(boolean excludeProcessing){
    // The processing flag cannot be changed here, and isExcludeProcessing always reports false.
    throw new NotSupportedException();
  }
  
  
  @Override
  @JsonIgnore
  public boolean isProtected(){
    return false;
  }


  @Override
  @JsonIgnore
  public void setProtected(boolean isProtected){
    // no-op
  }
  
  
  @Override
  @JsonIgnore
  public boolean isCarbonCopy(){
    return false;
  }



  @Override
  public void setCarbonCopy(boolean carbonCopy){
    throw new NotSupportedException();
  }




  @Override
  public <T extends Resource> Set<T> buildTransitiveHull(ResourceStore store){
    // Returns a new, empty, mutable set on each call, so this resource adds nothing to the hull.
    return new HashSet<>();
  }


  @Override
  public void validate(ResourceStore store){
    // no-op
  }
  
  @Override
  public boolean changeState(State s){
    // State is fixed at State.none, and any attempt to change it throws instead of returning
    // false.
    throw new NotSupportedException();
  }

  
  @Override
  @JsonIgnore
  public State getState(){
    return State.none;
  }
  
  
  @Override
  public boolean changeProcessingState(ProcessingState s){
    // Processing state is fixed at ProcessingState.none in the same way.
    throw new NotSupportedException();
  }

  
  @Override
  @JsonIgnore
  public ProcessingState getProcessingState(){
    return ProcessingState.none;
  }
}
