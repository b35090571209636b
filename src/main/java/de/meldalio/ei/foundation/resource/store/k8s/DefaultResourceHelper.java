/*
 * Connects the store's Resource types to the fabric8 Kubernetes client. Public methods take a
 * KubernetesResourceStore, get its client and call abstract per-kind hooks that each subclass
 * implements for one resource kind. Objects returned by get, getAll and createOrReplace pass
 * through convert, which turns them into the resourceClass given to the constructor. getAll picks
 * one of four list hooks. createOrReplace logs the resource at debug and trace level before and
 * after its hook call.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.api.model.KubernetesResourceList;
import io.fabric8.kubernetes.client.KubernetesClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DefaultResourceHelper extends Component{
  private static final Logger log = LoggerFactory.getLogger(DefaultResourceHelper.class);
  /**
   * Target class for convert, assigned only in the constructor; for example, Deployment.Helper
   * passes Deployment.class.
   */
  private Class<? extends Resource> resourceClass;
  
  
  
  public DefaultResourceHelper(Class<? extends Resource> resourceClass){
    this.resourceClass = resourceClass;
  }
  
  
  protected <T extends Resource> T convert(HasMetadata r){
    if(r == null)
      return null;

    // Passes the fabric8 object and resourceClass to YamlUtil.cloneObject. The cast to T is
    // unchecked, so a caller expecting a different Resource type fails only where it uses the
    // value.
    Resource _r = (Resource) YamlUtil.cloneObject(r, resourceClass);
    return (T) _r;
  }


  public <T extends Resource> T get(KubernetesResourceStore store, String namespace, String name) {
    HasMetadata r = get(store.getClient(), namespace, name);
    return convert(r);
  }

  
  
  public <T extends Resource> Collection<T> getAll(KubernetesResourceStore store, String namespace, Map<String, String> labels) {
    try{
      Collection<T> result = new ArrayList<>();
      
      boolean filterByLabels = Util.isNotEmpty(labels);

      KubernetesClient kc = store.getClient();
  
      KubernetesResourceList<? extends HasMetadata> rl;
  
      // Four-way choice. For example, a null or empty namespace with labels {app=web} calls
      // getList(kc, labels), and the shown helpers run that across all namespaces. An empty label
      // map counts as no filter.
      if (StringUtil.isNotEmpty(namespace)) {
        if (filterByLabels) {
          rl = getList(kc, namespace, labels);
        }
        else {
          rl = getList(kc, namespace);
        }
      }
      else {
        if (filterByLabels) {
          rl = getList(kc, labels);
        }
        else {
          rl = getList(kc);
        }
      }
      for (HasMetadata r : rl.getItems()) {
        result.add(convert(r));
      }
      
      return result;
    }catch(Exception e){
      // Any exception from the client or from convert goes to throwx, with namespace and labels as
      // the message arguments.
      return throwx(e, "can't get all resource of namespace #1 with labels #2", namespace, labels);
    }
  }

  
  
  
  public <T extends Resource> T createOrReplace(KubernetesResourceStore store, T r) {
    try{
      KubernetesClient kc = store.getClient();
      
      // Name and namespace are read from the resource's own metadata. The wrappers here start with
      // an empty ObjectMeta, so both stay null until the caller fills them in.
      String n = r.getMetadata().getName();
      String ns = r.getMetadata().getNamespace();
  
      debug(r, "Create or Update Resource ...");
      trace(r);

      HasMetadata _r = createOrReplace(kc, r, ns, n);
      
      // The object the hook returns is converted back to resourceClass, so the caller gets that
      // result and not the r it passed in.
      T __r = convert(_r);
      
      debug(__r, "Resource created or updated");
      trace(__r);
      
      return __r;
    }catch(Exception e){
      throw Util.throwx(e, "can't create or replace #2 in store #1", store, r);
    }
  }
  
  public boolean delete(KubernetesResourceStore store, String namespace,
      String name) {
    return delete(store.getClient(), namespace, name);
  }


  protected abstract HasMetadata createOrReplace(KubernetesClient kc, HasMetadata r, String namespace, String name);
  
  protected abstract HasMetadata get(KubernetesClient kc, String namespace,
      String name);
  protected abstract KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, String namespace, Map<String, String> labels);
  protected abstract KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, String namespace);
  protected abstract KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc, Map<String, String> labels);
  protected abstract KubernetesResourceList<? extends HasMetadata> getList(KubernetesClient kc);
  protected abstract boolean delete(KubernetesClient kc, String namespace, String name);
  
 
  protected String msg(Resource r, String m, Object... os) {
    // Example: Deployment.Helper logging resource r builds the prefix "[Helper][" + r + "] " in
    // front of the message.
    String msg = "[" + this.getClass().getSimpleName() + "][" + r + "] " + m;
    return Util.msg(msg, os);
  }

  
  protected void debug(Resource r, String message, Object... os) {
    log.debug(msg(r, message, os));
  }

  
  protected void trace(String message, Object... os) {
    log.trace(msg(message, os));
  }

  
  protected void trace(Resource r) {
    log.trace(YamlUtil.getYaml(r));
  }

}
