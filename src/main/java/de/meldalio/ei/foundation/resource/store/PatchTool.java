/*
 * Command-line maintenance tool that connects to a resource store and deletes resources in bulk.
 * main runs the Mail cleanup for each listed environment. Each cleanup builds its own store,
 * enables the Finalizer feature, registers the resource classes it touches and then deletes
 * through StoreUtil. deleteNamespace instead registers many classes across several API groups
 * before removing a whole namespace.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.resource.feature.Finalizer;
import de.meldalio.ei.foundation.resource.store.dynamic.DynamicResourceManager;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PatchTool {
	private static final Logger log = LoggerFactory.getLogger(PatchTool.class);

	/**
	 * The environment list is fixed here; with its single entry, only the "default" environment is
	 * cleaned.
	 */
	public static void main(String[] args) {
        String[] environments = new String[] {"default"};
        
        for (String environment : environments) {
        	deleteMails(environment);    
		}
	}
	

	/**
	 * The store id is the environment name and the token comes from the TOKEN environment
	 * variable. Namespace is left null and adjustLabels false.
	 */
	public static ResourceStore createStore (String environment) {
		String id = environment;
		String token = System.getenv("TOKEN");
		String namespace = null;
		String workspace = "default";
		
		Decoration labels = null;
		// A non-null environment yields the labels workspace=default and environment=<name>, each
		// key carrying the default Decoration prefix. A null environment, as used by
		// deleteNamespace, gives no labels at all.
		if (environment != null) {
			labels = new Decoration().with ("workspace", workspace).with ("environment", environment);
		}
		
		boolean adjustLabels = false;
		return ResourceComponent.createStore(id, token, namespace, labels, adjustLabels);
	}
	
	public static void deleteMails(String environment) {
        ResourceStore store = createStore(environment);
        deleteMails(store);
    }
	
	public static void deleteMails(ResourceStore store) {
		// The Finalizer feature is registered and activated first, ahead of every store call
		// below.
		FeatureManager.registerFeature(Finalizer.class);
		FeatureManager.activateFeature(new Finalizer());
		
		// Mail and Hub classes are looked up by API group, version and kind, then registered with
		// the store together before any query runs.
		Class<? extends Resource> rc = DynamicResourceManager.getInstance().getResourceClass("kubernetes.ei.meldalio.de", "v1", "Mail", false);
        Class<? extends Resource> hrc = DynamicResourceManager.getInstance().getResourceClass("tcp.ei.meldalio.de", "v1", "Hub", false);
        
        store.registerResourceClasses(rc, hrc);
        
        // Mails are deleted hub by hub. Each Hub's name becomes a prefixed "hub" label selector,
        // so only Mails labelled with an existing Hub's name are removed in this loop.
        Collection<Resource> hs = store.getAll(hrc);
        int j=0;
        for (Resource h : hs) {
        	j++;
        	Decoration labels = new Decoration();
        	labels.with ("hub", h.getName());
        	// Only the label filter is set; the other two filters are passed as null.
        	Collection<Resource> rs = store.getAll(rc, null, labels, null);
        	log.info("[{}/{}][{}] Deleting {} Mails", j, hs.size(), h.getName(), rs.size());
        	int i=0;
        	for(Resource r : rs) {
        		// The log prefix reads hub index/hub count, hub name, Mail count, Mail index. For
        		// example, the tenth of 40 Mails under the third of five hubs logs
        		// [3/5][name][40][10].
        		log.info("[{}/{}][{}][{}][{}] Delete Mail: {}", j, hs.size(), h.getName(), rs.size(), ++i, r);
        		StoreUtil.deleteResource(store, r, true, true);
        	}
        }
        
        // This lists every Mail again without any label filter, so the logged count includes Mails
        // whose hub label matched no Hub.
        Collection<Resource> rs = store.getAll(rc);
    	log.info("Remaining Mails: " + rs.size());
        
	}
	
	public static void deleteNamespace(String namespace) {
        // Uses a store with a null id and no labels, unlike the Mail cleanup.
        ResourceStore store = createStore(null);
		
		FeatureManager.registerFeature(Finalizer.class);
		FeatureManager.activateFeature(new Finalizer());
        
        // Thirty classes across five API groups are registered one call at a time. Realm appears
        // in two groups and Application in two, and the group keeps each pair apart.
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("tcp.ei.meldalio.de", "v1", "Environment", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("tcp.ei.meldalio.de", "v1", "Zone", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("tcp.ei.meldalio.de", "v1", "ApiSpecification", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("tcp.ei.meldalio.de", "v1", "EventSpecification", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("tcp.ei.meldalio.de", "v1", "FlowMeter", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("tcp.ei.meldalio.de", "v1", "Hub", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("tcp.ei.meldalio.de", "v1", "Team", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("tcp.ei.meldalio.de", "v1", "Rover", false)
        );

        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("acp.ei.meldalio.de", "v1", "Api", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("acp.ei.meldalio.de", "v1", "ApiExposure", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("acp.ei.meldalio.de", "v1", "ApiSubscription", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("acp.ei.meldalio.de", "v1", "Application", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("acp.ei.meldalio.de", "v1", "ApprovalLog", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("acp.ei.meldalio.de", "v1", "Approval", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("acp.ei.meldalio.de", "v1", "EventType", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("acp.ei.meldalio.de", "v1", "EventExposure", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("acp.ei.meldalio.de", "v1", "EventSubscription", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("acp.ei.meldalio.de", "v1", "Listener", false)
        );

        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("gcp.ei.meldalio.de", "v1", "Gateway", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("gcp.ei.meldalio.de", "v1", "Consumer", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("gcp.ei.meldalio.de", "v1", "Realm", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("gcp.ei.meldalio.de", "v1", "Route", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("gcp.ei.meldalio.de", "v1", "RouteListener", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("gcp.ei.meldalio.de", "v1", "ConsumerUpstreamOauth", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("gcp.ei.meldalio.de", "v1", "RoutePermission", false)
        );

        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("icp.ei.meldalio.de", "v1", "IdentityProvider", false)
        );
        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("icp.ei.meldalio.de", "v1", "Realm", false)
        );
        store.registerResourceClasses(
        		DynamicResourceManager.getInstance().getResourceClass("icp.ei.meldalio.de", "v1", "Client", false)
        );
        store.registerResourceClasses(
        		DynamicResourceManager.getInstance().getResourceClass("icp.ei.meldalio.de", "v1", "ClientScope", false)
        );

        store.registerResourceClasses(
                DynamicResourceManager.getInstance().getResourceClass("spectre.ei.meldalio.de", "v1", "Application", false)
        );

		// The namespace delete runs last, after every class above has been registered with the
		// store.
		StoreUtil.deleteNamespace(store, namespace);
	}
}
