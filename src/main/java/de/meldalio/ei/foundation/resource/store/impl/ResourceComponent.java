/*
 * Sets up a component against a Kubernetes-backed resource store. initialize() first fills the
 * component's name, id, token, namespace, labels and cache settings from preset fields,
 * configuration properties or the mounted service-account directory. It then builds the store and
 * registers resource classes, features and handlers on it. Each build step fills a field only
 * while it is still null or empty, so values set through the setters before initialize() win over
 * configuration. Order matters: the token must exist before namespace and labels can fall back to
 * its scope, and the store must exist before anything is registered on it. The store is layered as
 * Kubernetes store, optional filter, tracing wrapper and optional cache, and handlers are kept per
 * resource class for getHandler.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import com.fasterxml.jackson.core.type.TypeReference;

import de.meldalio.ei.foundation.resource.feature.DisableLogResources;
import de.meldalio.ei.foundation.resource.feature.DisableResourceHandler;
import de.meldalio.ei.foundation.resource.feature.LogResources;
import de.meldalio.ei.foundation.resource.info.InfoManager;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.ResourceComponentInfo;
import de.meldalio.ei.foundation.resource.info.ResourceHandlerInfo;
import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.resource.roof.feature.model.Feature;
import de.meldalio.ei.foundation.resource.roof.feature.model.FeatureSpec;
import de.meldalio.ei.foundation.resource.roof.feature.model.FeatureUtil;
import de.meldalio.ei.foundation.resource.roof.feature.model.FeatureWrapper;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceStoreSetup;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.JsonUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;

import io.fabric8.kubernetes.client.Config;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lombok generates accessors for the fields; the explicit getInfo and setInfo take the place of
 * the generated pair for info.
 */
@Getter
@Setter
public abstract class ResourceComponent extends Component {

	private static final Logger log = LoggerFactory.getLogger(ResourceComponent.class);

	public static final String COMPONENT_NAME = "component.name";
	private String name;

	public static final String COMPONENT_NAMESPACE = "component.namespace";
	private String namespace;

	public static final String COMPONENT_ID = "component.id";
	private String id;

	public static final String RESOURCESTORE_TOKEN = "resourcestore.token";
	private String token;

	public static final String RESOURCESTORE_TOKEN_FILE = "resourcestore.token.file";
	private String tokenFile;

	public static final String RESOURCESTORE_LABELS = "resourcestore.labels";
	private Map<String, String> labels;

	public static final String RESOURCESTORE_NAMESPACE = "resourcestore.namespace";
	private String resourceStoreNamespace;

	public static final String RESOURCESTORE_ADJUST_LABELS = "resourcestore.adjust.labels";
	private boolean adjustLabels = false;
	/**
	 * Adjustment is on when the field is true or the property is true; the property cannot turn
	 * off a field already set to true.
	 */
	protected boolean adjustLabels() {
		return adjustLabels || getBooleanConfigurationProperty(RESOURCESTORE_ADJUST_LABELS, false);
	}
	
	public static final String RESOURCESTORE_USE_CACHE = "resourcestore.use.cache";
	/**
	 * Null means undecided; if neither a setter nor the property supplies a value it stays null,
	 * and createStore then builds no cache.
	 */
	private Boolean useCache;	
	
	public static final String RESOURCESTORE_CACHE_UPDATEINTERVAL = "resourcestore.cache.updateinterval";
	private Integer cacheUpdateInterval;

	public static final String RESOURCESTORE_CACHE_THREADPOOLSIZE = "resourcestore.cache.threadpoolsize";
	private Integer cacheThreadPoolSize;

	public static final String RESOURCESTORE_CACHE_COPYONWRITE = "resourcestore.cache.copyonwrite";
	private Boolean cacheCopyOnWrite;
	
	public static final String RESOURCESTORE_LIST_LIMIT = "resourcestore.list.limit";
	/**
	 * Evaluated by the field initializer while the object is constructed, not in initialize(); -1
	 * means no limit is passed to the Kubernetes store.
	 */
	private long listLimit = getLongConfigurationProperty(RESOURCESTORE_LIST_LIMIT, -1L);
	
	public static final String FEATURES = "features";
		
	public static final String ENCRYPTION_KEY = "encrypion.key";
	private String encryptionKey;

	static {
		// Runs once when the class is loaded, so these feature types are registered with
		// FeatureManager before any component calls initializeFeatures.
		FeatureManager.registerFeature(DisableResourceHandler.class);
		FeatureManager.registerFeature(LogResources.class);
		FeatureManager.registerFeature(DisableLogResources.class);
	}
	
	/**
	 * Standard directory where Kubernetes mounts a pod's service-account files; readFromSecret
	 * reads the token, ca.crt and namespace files from it.
	 */
	private static String SECRET_MOUNT_PATH = //
			"/var/run/secrets/kubernetes.io/serviceaccount";

	/**
	 * In-cluster API server address, used only when buildDefaultToken creates an access token.
	 */
	private static String API_SERVER_URL = "https://kubernetes.default.svc";

	private ResourceStore store;

	private ResourceComponentInfo info;

	/**
	 * Both are filled only for handled classes in registerHandler(store, rhi); after a failed
	 * store registration no entry is added.
	 */
	private Set<Class<? extends Resource>> handledResourceClasses = new HashSet<>();
	private Map<Class<? extends Resource>, ResourceHandler<?>> resourceClass2Handler = new HashMap<>();

	/**
	 * Becomes true only when every step of initialize() has finished without an exception.
	 */
	private boolean initialized;



	/**
	 * Looks up by the resource's class; for a class with no handled mapping HashMap.get returns
	 * null.
	 */
	public ResourceHandler<?> getHandler(Resource r) {
		return resourceClass2Handler.get(r.getResourceClass());
	}

	/**
	 * initializing a ResourceComponent consists of the following steps:
	 * <ol>
	 * <li>Building the <code>name</code>, the <code>id</code>, the <code>token</code> and the <code>namespace</code>
	 * of the component.
	 * <li>Building the <code>namespace</code> and the <code>labels</code> for the created ResourceStore.
	 * <li>Building the cache settings for the created ResourceStore.
	 * <li>Creating the ResourceStore.
	 * <li>Registering the ResourceClasses of the component at the ResourceStore, activating the features of the
	 * configuration-parameter <code>features</code> and initializing the ResourceClasses.
	 * <li>Calling <code>internalInitialize()</code> and <code>postInitialize()</code>, which do nothing here and may
	 * be overridden by subclasses.
	 * <li>Building the encryptionKey of the component from configuration-parameter.
	 * <li>Registering the ResourceHandlers of the <code>info</code> of the component at the ResourceStore.
	 * </ol>
	 */
	public void initialize() {
		try {
			log.info("Initializing Resource-Component '{}' ...", this);
	    	// Only logs the names of the mounted service-account files at debug level; nothing
	    	// found here is used later.
	    	for (String file: Util.findFiles(SECRET_MOUNT_PATH, "*")) {
				log.debug("Secret-File: " + file);
	    	}
			log.info("Building name ...");
			buildName();
			log.info("Building id ...");
			buildId();
			log.info("Building token ...");
			buildToken();
			// buildDefaultToken may already have filled namespace from the mounted files, and
			// buildNamespace keeps such a value.
			log.info("Building namespace ...");
			buildNamespace();
			log.info("Building namespace for ResourceStore ...");
			// Must follow buildToken, because its last fallback reads the namespace from the
			// token's scope.
			buildResourceStoreNamespace();
			log.info("Building labels ...");
			// Also depends on the token: without preset or configured labels, they come from the
			// token's scope.
			buildLabels();
			log.info("Building useCache ...");
			buildUseCache();
			log.info("Creating store ...");
			// Needs id, token, resource-store namespace, labels and cache settings from the steps
			// above.
			createStore();			
			log.info("Register ResourceClasses ...");
			// Classes go to the store before features are activated and before handlers are
			// registered in the last step.
			registerResourceClasses();
			initializeFeatures();
			log.info("Initialize ResourceClasses ...");
			initializeResourceClasses();
			log.info("Initialize internal ...");
			internalInitialize();
			log.info("Post initialize ...");
			postInitialize();
			log.info("Build encryption key ...");
			buildEncryptionKey();
			
			log.info("Register ResourceHandlers ...");
			registerResourceHandlers();
			log.info("Initializing Resource-Component '{}' done", this);
			initialized = true;
		} catch (Exception e) {
			// Any failure, including one thrown by an overriding hook, is passed to Util.throwx
			// with a message naming this component, and the result is thrown.
			throw Util.throwx(e, "can't initialize component: " + this, e);
		}
	}

	protected void buildName() {
		if (name == null) {
			// Defaults to the simple class name, so two instances of one class share a name unless
			// it is set or configured.
			name = getConfigurationProperty(COMPONENT_NAME, getClass().getSimpleName());
		}
	}

	protected void buildId() {
		if (id == null) {
			// Same default as name; the id is passed to the Kubernetes store created in
			// createStore.
			id = getConfigurationProperty(COMPONENT_ID, getClass().getSimpleName());
		}
	}

	protected void buildNamespace() {
		if (namespace == null) {
			namespace = getConfigurationProperty(COMPONENT_NAMESPACE, null);
		}
		// Second fallback is the mounted namespace file; namespace stays null when that file is
		// missing or empty.
		if (namespace == null) {
			namespace = readFromSecret("namespace", null, false);
		}
	}
	
	protected void buildEncryptionKey() {
		if (encryptionKey == null) {
			encryptionKey = getConfigurationProperty(ENCRYPTION_KEY, null);
		}
	}

	/**
	 * Tries sources in a fixed order and stops at the first non-empty token: preset token,
	 * configuration property, preset tokenFile, tokenFile from configuration, then a token built
	 * from the mounted service-account files.
	 */
	protected void buildToken() {
		try {
			final int TOKEN_VISIBLE = 20;
			if (StringUtil.isNotEmpty(token)) {
				log.info("Using token '{}' passed as argument", StringUtil.obfuscate(token, TOKEN_VISIBLE, TOKEN_VISIBLE));
				return;
			}
			token = getConfigurationProperty(RESOURCESTORE_TOKEN, null, TOKEN_VISIBLE);
			if (StringUtil.isNotEmpty(token)) {
				log.info("Using token from configuration property");
				return;
			}
			if (StringUtil.isNotEmpty(tokenFile)) {
				token = Util.readFile(tokenFile);
				log.info("Using token '{}' read from injected tokenFile '{}'", StringUtil.obfuscate(token, TOKEN_VISIBLE, TOKEN_VISIBLE), tokenFile);
				return;
			}
			// Overwrites tokenFile, which is known to be empty at this point.
			tokenFile = getConfigurationProperty(RESOURCESTORE_TOKEN_FILE, null);
			if (StringUtil.isNotEmpty(tokenFile)) {
				token = Util.readFile(tokenFile);
				log.info("Using token '{}' read from tokenFile '{}' defined by configuration property '{}'", StringUtil.obfuscate(token, TOKEN_VISIBLE, TOKEN_VISIBLE), tokenFile,
						RESOURCESTORE_TOKEN_FILE);
				return;
			}
			token = buildDefaultToken();
			if (StringUtil.isNotEmpty(token)) {
				log.info("Using token '{}' created by information from mounted secret", StringUtil.obfuscate(token, TOKEN_VISIBLE, TOKEN_VISIBLE));
				return;
			}
			// Reached only when buildDefaultToken returns an empty value; the catch below handles
			// it like any other failure.
			throw new RuntimeException("No token specified");
		} catch (Exception e) {
			throw Util.throwx(e, "can't build token by #1", this);
		}
	}

	protected String buildDefaultToken() {
		try {
			// Both reads use the strict variant, so a missing or empty ca.crt or token file aborts
			// token building; only the token is masked in the log.
			String caCertificate = readFromSecret("ca.crt", false);
			String token = readFromSecret("token", true);
			// Fills namespace as a side effect when it is still empty; a missing namespace file
			// here fails the whole token build.
			if (StringUtil.isEmpty(namespace)) {
				namespace = readFromSecret("namespace", false);
			}
			// KubernetesUtil turns the service-account token and CA certificate into the access
			// token; the last argument is null.
			return KubernetesUtil.createAccessToken(API_SERVER_URL, token, caCertificate, null);
		} catch (Exception e) {
			throw Util.throwx(e, "can't build for #1", this);
		}
	}

	protected String readFromSecret(String part, boolean obfuscate) {
		try {
			String value = readFromSecret(part, null, obfuscate);
			if (StringUtil.isEmpty(value)) {
				Util.throwx("No value found for #1", part);
			}
			String logValue = (obfuscate) ? StringUtil.obfuscate(value, 10, 10) : value;
			log.info("Value of Secret-Part '{}': {}", part, logValue);
			return value;
		} catch (Exception e) {
			throw Util.throwx(e, "can't read part #1 from secret-directory #2", part, SECRET_MOUNT_PATH);
		}
	}

	/**
	 * Lenient variant: returns defaultValue when the file is absent or empty, otherwise the
	 * content as returned by Util.readFile.
	 */
	protected String readFromSecret(String part, String defaultValue, boolean obfuscate) {
		try {			
			String file = SECRET_MOUNT_PATH + "/" + part;
			log.info("Read from Secret-File: " + file);
			if (!Util.fileExists(file)) {
				log.info("Secret-File '{}' does not exits. Using default-value '{}'", file, defaultValue);
				return defaultValue;
			}
			String value = Util.readFile(file);			
			if (StringUtil.isEmpty(value)) {
				log.info("Secret-File '{}' is empty. Using default-value '{}'", file, defaultValue);
				return defaultValue;				
			}
			return value;
		} catch (Exception e) {
			throw Util.throwx(e, "can't read part #1 from secret-directory #2", part, SECRET_MOUNT_PATH);
		}
	}

	/**
	 * Resolves the class named by the info through InfoUtil and hands it to the class-based
	 * overload.
	 */
	protected void registerResourceClass(ResourceStore store, ResourceInfo ri) {
		try {
			Class<? extends Resource> rc = InfoUtil.getResourceClass(ri);
			registerResourceClass(store, rc);
		} catch (Exception e) {
			throw Util.throwx(e, "can't register resource-class #1 in store #2", ri, store);
		}
	}

	protected void registerResourceClass(ResourceStore store, Class<? extends Resource> rc) {
		try {
			// Checking first makes registration idempotent, so a class listed as both owned and
			// used, or also as Feature, is registered once.
			if (!store.getResourceClasses().contains(rc)) {
				store.registerResourceClasses(rc);
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't register resource.class #1 in store #2", rc, store);
		}
	}

	protected void initializeResourceClass(ResourceInfo ri) {
		try {
			// Derived resources are skipped; a null derived flag counts as not derived.
			if (ri.getDerived() != null && ri.getDerived()) {
				return;
			}
			// The inner catch names the class and the outer one the info and component class, so a
			// failure carries both messages.
			try {
				Class<? extends Resource> rc = InfoUtil.getResourceClass(ri);
				initializeResourceClass(rc);
			} catch (Exception e) {
				throw Util.throwx(e, "can't initialize #1", ri.getClassName());
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't initialize resource #1 for #2", ri, getClass());
		}
	}

	/**
	 * Nothing in this class calls it, since initializeResourceClasses here is empty; the store
	 * does the actual work.
	 */
	protected void initializeResourceClass(Class<? extends Resource> rc) {
		try {
			getStore().initialize(rc);
		} catch (Exception e) {
			throw Util.throwx(e, "can't initialize #1", rc.getName());
		}
	}

	/**
	 * One handler instance is created and shared by all of its handled and watched classes. A
	 * class that can't be registered aborts with an exception. Handled classes are entered in
	 * handledResourceClasses and resourceClass2Handler. Watched classes are registered but never
	 * mapped.
	 */
	protected void registerHandler(ResourceStore store, ResourceHandlerInfo rhi) {
		try {
			Class<? extends ResourceHandler<Resource>> hc = InfoUtil.getResourceHandlerClass(rhi);
			// Requires a public no-argument constructor on the handler class; otherwise
			// getConstructor throws and this handler's registration fails.
			ResourceHandler<Resource> h = hc.getConstructor().newInstance();
			for (Class<? extends Resource> rc : InfoUtil.getHandledResourceClasses(rhi)) {
				registerHandler(store, rc, h);
				// A class listed under two handlers keeps the later handler in
				// resourceClass2Handler, while the store received both.
				handledResourceClasses.add(rc);
				resourceClass2Handler.put(rc, h);
			}
			for (Class<? extends Resource> rc : InfoUtil.getWatchedResourceClasses(rhi)) {
				registerHandler(store, rc, h);
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't register handler #1", rhi.getClassName());
		}
	}

	protected void registerHandler(ResourceStore store, Class<? extends Resource> rc, //
			ResourceHandler<? extends Resource> h) {
		try {
			// Up to 5 attempts with a 2000 ms pause after every failure, including the last: five
			// failures take about 10 seconds before the last exception is rethrown, and the logged
			// retry counts go 4, 3, 2, 1.
			final int RETRY_COUNT = 5;
			final long RETRY_MILLISEC = 2000;

			int retry = RETRY_COUNT;
			while (retry > 0) {
				try {
					store.registerResourceHandlers(rc, h);
					// Setting retry to 0 ends the loop after the first successful registration.
					retry = 0;
				} catch (Exception e) {
					Thread.sleep(RETRY_MILLISEC);
					if (--retry > 0) {
						log.info("Retry ({}) to register ResourceHandler '{}' to store '{}'", retry, h, store);
					} else {
						throw e;
					}
				}
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't register handler #1 for class #2", h.getClass(), rc);
		}
	}

	/**
	 * Source order is preset labels, a JSON object in the configuration property, then the token's
	 * scope; the parse yields a raw HashMap, hence the unchecked suppression.
	 */
	@SuppressWarnings("unchecked")
	protected void buildLabels() {
		if (labels != null) {
			log.info("Using labels passed as argument: " + labels);
			return;
		}
		String _labels = getConfigurationProperty(RESOURCESTORE_LABELS, null);
		if (_labels != null) {
			try {
				labels = JsonUtil.getObjectMapper().readValue(_labels, HashMap.class);
			} catch (Exception e) {
				Util.throwx(e, "can't parse labels from value #2 of configuration property #1", //
						RESOURCESTORE_LABELS, _labels);
			}
			log.info("Using labels passed as configuration variable: " + labels);
			return;
		}
		// Without a token-derived scope there is no other fallback, so this step depends on
		// buildToken having run.
		labels = KubernetesUtil.extractScope(token);
		// Only the remaining scope entries become label filters; the scope's namespace is used
		// separately by buildResourceStoreNamespace.
		labels.remove("namespace");
		labels.remove("cluster");
		log.info("Using labels from token: " + labels);
	}

	/**
	 * The three cache sub-settings are resolved only when the cache is on; with it off they keep
	 * their preset values or stay null.
	 */
	protected void buildUseCache() {
		if (useCache != null) {
			log.info("Using cache passed as argument: " + useCache);
			return;
		}
		String _useCache = getConfigurationProperty(RESOURCESTORE_USE_CACHE, null);
		if (_useCache != null) {
			try {
				// Any text other than true, in any letter case, yields false.
				useCache = Boolean.parseBoolean(_useCache);
			} catch (Exception e) {
				Util.throwx(e, "can't parse 'useCache' from value #2 of configuration property #1", //
						RESOURCESTORE_USE_CACHE, _useCache);
			}
			log.info("Using 'useCache' passed as configuration variable: " + useCache);
		}
		if ((useCache != null) && useCache) {
			log.info("Building cacheUpdateInterval ...");
			buildCacheUpdateInterval();
			buildCacheThreadPoolSize();
			log.info("Building cacheCopyOnWrite ...");
			buildCacheCopyOnWrite();
		}
	}

	protected void buildCacheUpdateInterval() {
		if (cacheUpdateInterval != null) {
			log.info("CacheUpdateInterval passed as argument: " + cacheUpdateInterval);
			return;
		}
		// A missing property yields 0, not null, so with the cache on createStore always passes an
		// interval to setUpdateIntervalMinutes.
		cacheUpdateInterval = getIntegerConfigurationProperty(RESOURCESTORE_CACHE_UPDATEINTERVAL, 0);
	}

	protected void buildCacheThreadPoolSize() {
		if (cacheThreadPoolSize != null) {
			log.info("CacheThreasPoolSize passed as argument: " + cacheThreadPoolSize);
			return;
		}
		// Same rule as the interval: a missing property gives 0, which createStore passes to
		// setThreadPoolSize.
		cacheThreadPoolSize = getIntegerConfigurationProperty(RESOURCESTORE_CACHE_THREADPOOLSIZE, 0);
	}

	protected void buildCacheCopyOnWrite() {
		if (cacheCopyOnWrite != null) {
			log.info("CacheCopyOnWrite passed as argument: " + cacheCopyOnWrite);
			return;
		}
		// Unlike the two integer settings, this stays null when the property is absent, and
		// createStore then leaves the cache's own copy-on-write setting untouched.
		String _cacheCopyOnWrite = getConfigurationProperty(RESOURCESTORE_CACHE_COPYONWRITE, null);
		if (_cacheCopyOnWrite != null) {
			try {
				cacheCopyOnWrite = Boolean.parseBoolean(_cacheCopyOnWrite);
			} catch (Exception e) {
				Util.throwx(e, "can't parse 'cacheCopyOnWrite' from value #2 of configuration property #1", //
						RESOURCESTORE_CACHE_COPYONWRITE, _cacheCopyOnWrite);
			}
			log.info("Using 'cacheCopyOnWrite' passed as configuration variable: " + cacheCopyOnWrite);
		}
	}

	/**
	 * Preset value, then configuration, then the token's scope; it may remain null, and wrapStore
	 * then filters by labels alone, or not at all when there are none.
	 */
	protected void buildResourceStoreNamespace() {
		if (resourceStoreNamespace != null) {
			log.info("Using namespace for resource-store passed as argument: " + resourceStoreNamespace);
			return;
		}
		resourceStoreNamespace = getConfigurationProperty(RESOURCESTORE_NAMESPACE, null);
		if (resourceStoreNamespace != null) {
			log.info("Using namespace for resource-store passed as configuration variable: " + resourceStoreNamespace);
			return;
		}
		if (StringUtil.isNotEmpty(token)) {
			Map<String, String> scope = KubernetesUtil.extractScope(token);
			resourceStoreNamespace = scope.get("namespace");
			if (resourceStoreNamespace != null) {
				log.info("Using namespace from scope of token: " + resourceStoreNamespace);
				return;
			}
		}
	}

	protected void createStore() {
		// Uses adjustLabels(), not the raw field, so the configuration property can also turn
		// adjustment on.
		store = createStore(id, token, resourceStoreNamespace, labels, adjustLabels());
		if (listLimit > -1) {
			// The limit goes to the Kubernetes store that KubernetesUtil obtains from the wrapped
			// store, not to the outer wrapper.
			KubernetesResourceStore ks = KubernetesUtil.getKubernetesStore(store);
			ks.setListLimit(listLimit);
		}
		if ((useCache != null) && useCache) {
			log.info("Using CachedResourceStore");
			// The cache becomes the outermost layer over the tracing wrapper, so getStore()
			// returns it from here on.
			store = new CachedResourceStore(store);
			if (cacheUpdateInterval != null) {
				((CachedResourceStore) store).setUpdateIntervalMinutes(cacheUpdateInterval);
			}
			if (cacheThreadPoolSize != null) {
				((CachedResourceStore) store).setThreadPoolSize(cacheThreadPoolSize);
			}
			if (cacheCopyOnWrite != null) {
				((CachedResourceStore) store).setCopyOnWrite(cacheCopyOnWrite);
			}
		}
	}

	protected void createStore(String id, String token, Map<String, String> labels) {
		// Uses the simple class name as store id and applies no namespace to the filter.
		store = createStore(this.getClass().getSimpleName(), token, null, labels, adjustLabels());
	}

	/**
	 * Static path without a component: labels are never adjusted, and the setup's classes go to
	 * the store directly, without the duplicate check.
	 */
	public static ResourceStore createStore(ResourceStoreSetup setup) {
		try {
			ResourceStore store = createStore(setup.getId(), setup.getToken(), //
					setup.getNamespace(), setup.getLabels(), false);
			store.registerResourceClasses(setup.getResourceClasses());
			return store;
		} catch (Exception x) {
			throw Util.throwx(x, "can't create store by setup #1", setup);
		}
	}

	public static ResourceStore createStore(String id, String token) {
		// The client Config is derived from the token alone; namespace and labels are applied only
		// by wrapStore.
		Config c = KubernetesUtil.extractConfig(token);
		return new KubernetesResourceStore(id, c);
	}

	public static ResourceStore createStore(String id, String token, String namespace, Map<String, String> labels, boolean adjustLabels) {
		try {
			log.info("Creating store ...");
			ResourceStore store = createStore(id, token);
			store = wrapStore(store, namespace, labels, adjustLabels);
			log.info("Creating store done");
			return store;
		} catch (Exception e) {
			// The token reaches the error message only in masked form, 10 characters kept at each
			// end.
			throw Util.throwx(e, "can't create store by token #1 for namespace #2 and labels #3", //
					StringUtil.obfuscate(token, 10, 10), namespace, labels);
		}
	}
	
	protected ResourceStore createTempStore() {
		return createTempStore(adjustLabels());
	}
	
	protected ResourceStore createTempStore(boolean adjustLabels) {
		// The in-memory store sits on the component's store and gets the used resource classes and
		// the same labels, but no namespace filter.
		ResourceStore tempStore = new InMemoryResourceStore("temp", getStore());
		registerUsedResourceClasses(tempStore);
		return wrapStore(tempStore, null, labels, adjustLabels);
	}	
	
	/**
	 * Filtering is added only when labels are non-empty or a namespace is given, while the tracing
	 * layer is always added. Example: null labels with namespace a give tracing over a filter with
	 * null labels and namespace a.
	 */
	public static ResourceStore wrapStore(ResourceStore store, String namespace, Map<String, String> labels, boolean adjustLabels) {
		try {
			boolean hasLabels = (labels != null) && !labels.isEmpty();
			ResourceStore wrapStore = store;
			if (hasLabels || StringUtil.isNotEmpty(namespace)) {
				Map<String, String> ls = labels;
				if (hasLabels && adjustLabels) {
					ls = adjustLabels(ls);
				}
				log.info(Util.msg("using FilteringResourceStore with namespace #2 and labels #1", ls, namespace));
				wrapStore = new FilteringResourceStore(wrapStore). //
						withLabels(ls). //
						withNamespace(namespace); //
			}
			wrapStore = new TracingResourceStore(wrapStore);
			return wrapStore;
		} catch (Exception e) {
			throw Util.throwx(e, "can't wrap store by labels #1", //
					labels);
		}
	}
	
	public static Map<String, String> adjustLabels(Map<String, String> labels) {
		try {
			Map<String, String> ls = labels;
			log.info("Adjusting labels");
			Decoration _ls = new Decoration();
			for (Map.Entry<String, String> e: labels.entrySet()) {
				// Keys already carrying the Decoration's prefix are copied unchanged with put; all
				// others are passed to with, and the Decoration is returned in place of the input
				// map.
				if (e.getKey().startsWith(_ls.getPrefix())) {
					_ls.put(e.getKey(), e.getValue());					
				} else {
					_ls.with(e.getKey(), e.getValue());
				}
			}
			ls = _ls;
			return ls;
		} catch (Exception e) {
			throw Util.throwx(e, "can't adjust labels #1", //
					labels);
		}
	}
		
	/**
	 * Hook for subclasses, run after classes and features are set up and before the encryption key
	 * and handlers.
	 */
	protected void internalInitialize() {
	}

	/**
	 * Runs right after internalInitialize, when the handlers are still unregistered.
	 */
	protected void postInitialize() {
	}
	
	public void setInfo(ResourceComponentInfo oi) {		
		this.info = oi;
	}

	/**
	 * Looked up lazily from InfoManager by the concrete class unless setInfo supplied one; a null
	 * result is looked up again on the next call.
	 */
	public ResourceComponentInfo getInfo() {
		try {
			if (info == null) {
				info = InfoManager.getInstance().getInfo(this.getClass());
			}
			return info;
		} catch (Exception e) {
			throw Util.throwx(e, "can't get info of operator #1", this);
		}
	}

	protected void registerResourceClasses() {
		try {
			// Feature is registered first, ahead of the classes from the info and from the class's
			// used-resource declarations.
			registerResourceClass(getStore(), Feature.class);
			registerInfoResourceClasses(getStore());
			registerUsedResourceClasses(getStore());
		} catch (Exception e) {
			throw Util.throwx(e, "can't register resources for #1", getClass());
		}
	}

	protected void registerInfoResourceClasses(ResourceStore store) {
		try {
			ResourceComponentInfo oi = getInfo();
			Collection<ResourceInfo> ris = //
					Util.join(oi.getOwnedResources(), oi.getUsedResources());
			for (ResourceInfo ri : ris) {
				registerResourceClass(store, ri);
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't register resources for #1", getClass());
		}
	}

	protected void registerUsedResourceClasses(ResourceStore store) {
		try {
			// Comes from the component class through InfoUtil, separately from the info;
			// createTempStore uses the same list.
			for (Class<? extends Resource> rc : InfoUtil.getUsedResources(getClass())) {
				registerResourceClass(store, rc);
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't register resources for #1", getClass());
		}
	}

	protected void initializeResourceClasses() {
	}

	/**
	 * The features property is a JSON array of name and optional spec entries; e.g. a single entry
	 * named X yields one Feature X with an empty FeatureSpec. A later entry with the same name
	 * replaces an earlier one, and without the property activateFeatures receives an empty
	 * collection.
	 */
	public void initializeFeatures() {
		try {
			info(log, "Initialize Features for '{}' ...", this);
			Map<String, Feature> fs = new HashMap<>();
			String featuresAsString = getConfigurationProperty(FEATURES, null);
			if (StringUtil.isNotEmpty(featuresAsString)) {
				List<FeatureWrapper> fws = 
					JsonUtil.getObjectMapper().readValue(featuresAsString, new TypeReference<List<FeatureWrapper>>(){});
				for (FeatureWrapper fw: fws) {
					Feature f = new Feature();
					f.getMetadata().setName(fw.getName());
					f.setSpec((fw.getSpec() != null) ? fw.getSpec() : new FeatureSpec());
					fs.put(fw.getName(), f);
					info(log, "Adding Feature #1 from Environment-Variable #2", f.getName(), "features");
					debug(log, "Feature:\n#1", YamlUtil.toString(f));
				}
			}
			FeatureUtil.activateFeatures(fs.values());
			info(log, "Initialize Features for '{}' done", this);
		} catch (Exception x) {
			throw Util.throwx(x, "can't initialize features of #1", this);
		}
	}

	protected boolean isHandlerEnabled(Class<? extends Resource> resourceClass, Class<? extends ResourceHandler<Resource>> handler) {
		return true;
	}

	protected void registerResourceHandlers() {
		try {
			ResourceComponentInfo oi = getInfo();
			// Runs last in initialize(), once store, classes, features and hooks are ready; each
			// class registration may block for up to about 10 seconds of retries.
			for (ResourceHandlerInfo rhi : oi.getHandlers()) {
				registerHandler(getStore(), rhi);
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't register resources for #1", getClass());
		}
	}
}
