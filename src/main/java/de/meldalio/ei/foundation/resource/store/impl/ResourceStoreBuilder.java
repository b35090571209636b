/*
 * Turns YAML text, files, directories, maps or the contents of another store into typed resources
 * and writes them into the target store. The with* methods set options before any build call. Text
 * and files pass through buildFromString, which resolves properties, runs decryptAll and splits
 * the text into a list of maps. Each map goes through buildFromMap and buildResource, which picks
 * the class the store registered for its apiVersion and kind, and then through the two
 * applyResource overloads. Those check namespace, filter and validation, then call
 * createOrReplace. The errors counter is shared across all calls and is never reset.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceObfuscator;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.utilities.FileUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.foundation.utilities.encryption.Aes256Gcm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds resources from yaml, maps or other stores and applies them to a resource store
 *
 */
public class ResourceStoreBuilder {

	private static final Logger log = LoggerFactory.getLogger(ResourceStoreBuilder.class);
	private ResourceStore store;
	private ResourceStore validationStore;
	private ResourceObfuscator obfuscator;
	private ResourceFilter<Resource> filter;
	private boolean resolveVariables;
	private String encryptionKey;
	private boolean buildStatus;
	private boolean skipUnknown;
	/**
	 * Left null unless withProtection is called; while null, setProtected is never called and the
	 * resource keeps its own flag.
	 */
	private Boolean protection;
	private Map<String, String> labels;
	private String defaultNamespace;
	/**
	 * While this set is empty, applyResource accepts any namespace.
	 */
	private Set<String> allowedNamespaces = new HashSet<>();
	/**
	 * Counts files in buildFromDirectory that failed to build or apply, plus resources rejected by
	 * validation, across the builder's whole lifetime.
	 */
	private int errors = 0;

	public ResourceStoreBuilder(ResourceStore store) {
		this.store = store;
	}

	/**
	 * Every with* method returns this, cast to whatever type the caller expects, so a subclass
	 * builder can chain its own methods; a caller asking for an unrelated subclass gets a
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public <T extends ResourceStoreBuilder> T withResolvingVariables() {
		this.resolveVariables = true;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends ResourceStoreBuilder> T withBuildStatus() {
		this.buildStatus = true;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends ResourceStoreBuilder> T withSkipUnknown() {
		this.skipUnknown = true;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends ResourceStoreBuilder> T withProtection() {
		this.protection = true;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends ResourceStoreBuilder> T withValidation(ResourceStore validateStore) {
		this.validationStore = validateStore;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends ResourceStoreBuilder> T withEncryptionKey(String key) {
		this.encryptionKey = key;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends ResourceStoreBuilder> T withObfuscator(ResourceObfuscator obfuscator) {
		this.obfuscator = obfuscator;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends ResourceStoreBuilder> T withFilter(ResourceFilter<Resource> filter) {
		this.filter = filter;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends ResourceStoreBuilder> T withLabels(Map<String, String> labels) {
		this.labels = labels;
		return (T) this;
	}

	/**
	 * The namespace becomes the fallback for resources without one and is also added to the
	 * allowed set; an empty value is stored as the default but not added to the set.
	 */
	@SuppressWarnings("unchecked")
	public <T extends ResourceStoreBuilder> T withDefaultNamespace(String namespace) {
		this.defaultNamespace = namespace;
		return withAdditionalNamespace(namespace);
	}

	@SuppressWarnings("unchecked")
	public <T extends ResourceStoreBuilder> T withAdditionalNamespace(String namespace) {
		if (StringUtil.isNotEmpty(namespace))
			allowedNamespaces.add(namespace);
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends ResourceStoreBuilder> T withAdditionalNamespaces(Set<String> namespaces) {
		if (namespaces!=null) allowedNamespaces.addAll(namespaces);
		return (T) this;
	}

	/**
	 * Parses the YAML twice: first into a map, only to read apiVersion and kind for the class
	 * lookup, then straight into that class. Any failure is rethrown with the YAML text.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Resource> T buildResource(String yaml) {
		try {
			Map<String, Object> map = (Map<String, Object>)YamlUtil.getObjectMapper().readValue(yaml, LinkedHashMap.class);
			String apiVersion = (String)map.get("apiVersion");
			String kind = (String)map.get("kind");
			Class<? extends Resource> resourceClass = store.getResourceClass(apiVersion, kind);
			if (resourceClass == null) Util.throwx("Resource of Kind #1 from apiVersion #2 is not registered in store #3", kind, apiVersion, store);

			return (T)YamlUtil.getObjectMapper().readValue(yaml, resourceClass);
		} catch (Exception e) {
			throw Util.throwx(e, "can't build resource from #1", yaml);
		}
	}

	/**
	 * Unlike the YAML overload, an unregistered kind with skipUnknown returns null after logging;
	 * metadata must still be present, or the entry fails as invalid.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Resource> T buildResource(Map<String, Object> map) {
		try {
			String apiVersion = (String)map.get("apiVersion");
			String kind = (String)map.get("kind");
			Class<? extends Resource> resourceClass = store.getResourceClass(apiVersion, kind);
			if (resourceClass == null) {
				if (skipUnknown) {
					Map<String, Object> metadata = (Map<String, Object>)map.get("metadata");
					if (metadata == null) Util.throwx("Invalid Resource of Kind #1 from apiVersion #2", kind, apiVersion);
					log.info(Util.msg("Skip resource #1 in namespace #2 of kind #3 and version #4", metadata.get("name"), metadata.get("namespace"), kind, apiVersion));
					return null;
				} else
					Util.throwx("Resource of Kind #1 from apiVersion #2 is not registered in store #3", kind, apiVersion, store);
			}

			T r = (T)YamlUtil.getObjectMapper().convertValue(map, resourceClass);
			if (resolveVariables) {
				String yaml = YamlUtil.toString(r.spec()); // make a local copy to avoid updating the actual spec entry
				// The spec is replaced by a new instance of the same class, read back from the
				// text after its properties are resolved.
				yaml = Util.resolveProperties(yaml);
				r.setSpec(YamlUtil.getObjectMapper().readValue(yaml, r.spec().getClass()));
			}
			return r;
		} catch (Exception e) {
			throw Util.throwx(e, "can't build resource from #1", map);
		}
	}

	/**
	 * A file that fails is logged, counted in errors and skipped, so the remaining files are still
	 * applied; only a failure of the file search itself aborts the call.
	 */
	public <T extends Resource> Collection<T> buildFromDirectory(String path, String regex, String defaultNamespace) {
		try {
			Collection<T> rs = new ArrayList<>();
			for (String file : FileUtil.findFiles(path, regex)) {
				try {
					rs.addAll(buildFromFile(new File(file), defaultNamespace));
				} catch (Exception e) {
					log.error(Util.msg("can't apply resource from file #1", file), e);
					this.errors++;
				}
			}
			return rs;
		} catch (Exception e) {
			throw Util.throwx(e, "can't apply resource from path #1 to store #2", path, store);
		}
	}

	public <T extends Resource> Collection<T> buildFromFile(File yamlFile, String defaultNamespace) {
		try {
			log.info(Util.msg("Processing file #1", yamlFile));
			String yamlList = Util.readFile(yamlFile);
			return buildFromString(yamlList, defaultNamespace);
		} catch (Exception e) {
			throw Util.throwx(e, "can't apply resource from file #1 to store #2", yamlFile, store);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Resource> List<T> buildFromString(String yamlList, String defaultNamespace) {
		String replacedYaml = null;
		try {
			List<T> rs = new ArrayList<>();

			replacedYaml = yamlList; // working copy, the original stays for exception handling
			if (this.resolveVariables) replacedYaml = Util.resolveProperties(yamlList);
			if (StringUtil.isNotEmpty(this.encryptionKey)) replacedYaml = Aes256Gcm.decryptAll(this.encryptionKey, replacedYaml);
			List<Object> os = YamlUtil.buildListFromString(replacedYaml);
			for (Object o : os) {
				T r = buildFromMap((Map<String, Object>)o, defaultNamespace);
				if (r != null) rs.add(r);
			}
			return rs;
		} catch (Exception e) {
			// When an encryption key is set, the processed text is left out of the error message
			// and only the input text appears.
			throw Util.throwx(e, "can't apply resources from yaml-list to store #1:\nORIGINAL:\n"+yamlList+(StringUtil.isNotEmpty(this.encryptionKey) ? "" : "\nREPLACED:\n"+replacedYaml), store);
		}
	}

	public <T extends Resource> T buildFromMap(Map<String, Object> map, String defaultNamespace) {
		try {
			T r = buildResource(map);
			if (r == null) return null;
			return applyResource(r, defaultNamespace);
		} catch (Exception e) {
			// With an encryption key set, only the kind goes into the error message instead of the
			// whole map.
			throw Util.throwx(e, "can't build from map #1", StringUtil.isNotEmpty(this.encryptionKey) ? map.get("kind") : map);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Resource> T applyResource(T r, String defaultNamespace) {
		try {
			if (this.obfuscator != null) r = (T)this.obfuscator.obfuscateResource(r);
			if (r==null) return null;
			if (!ResourceUtil.isGlobalResource(r.getClass()) && StringUtil.isNotEmpty(defaultNamespace))
				r.getMetadata().setNamespace(defaultNamespace);
			return applyResource(r);

		} catch (Exception e) {
			throw Util.throwx(e, "can't apply resource from yaml to store #1" + r, this.store);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Resource> T applyResource(T r) {
		try {

			// For non-global resources, an empty namespace gets this.defaultNamespace; otherwise
			// it must be in a non-empty allowed set. For example, with allowed {a}, a resource in
			// namespace b throws.
			if (!ResourceUtil.isGlobalResource(r.getClass())) {
				if (StringUtil.isEmpty(r.getNamespace()))
					r.getMetadata().setNamespace(this.defaultNamespace);
				else if (!allowedNamespaces.isEmpty() && !allowedNamespaces.contains(r.getNamespace()))
					throw Util.throwx("Namespace #1 is not allowed", r.getNamespace());
			}
			// The filter lists resources to exclude: a match returns null and nothing is written.
			if (this.filter != null && this.filter.match(r)) {
				log.info(Util.msg("Skipped #1", r));
				return null;
			}
			boolean doIt = true;
			// An invalid state or a failed processing state after validate stops the write; the
			// resource is counted in errors and returned unwritten, so a non-null result does not
			// prove it was stored.
			if (this.validationStore != null) {
				r.validate(this.validationStore);
				doIt = r.getState() != Resource.State.invalid && r.getProcessingState() != Resource.ProcessingState.failed;
			}
			if (doIt) {
				log.info(Util.msg("Apply #1 to store #2", r, this.store));
				T _r = (T)this.store.get(r);
				// The stored copy's resourceVersion and uid are copied onto the input; when no
				// copy exists they are cleared, so values from the input are not passed to
				// createOrReplace.
				if (_r != null) {
					r.getMetadata().setResourceVersion(_r.getMetadata().getResourceVersion());
					r.getMetadata().setUid(_r.getMetadata().getUid());
				} else {
					r.getMetadata().setResourceVersion(null);
					r.getMetadata().setUid(null);
				}
				
				if (this.labels != null) {
					for (String n : this.labels.keySet())
						r.addLabel(n, this.labels.get(n));
				}
				if (protection != null) r.setProtected(this.protection);
				// The resource is read again after the write so the caller gets the stored state.
				// When buildStatus is set, the input's status is then written with a separate
				// updateStatus call.
				_r = (T)this.store.createOrReplace(r);
				_r = (T)this.store.get(_r);
				if (buildStatus) {
					_r.setStatus(r.status());
					_r = (T)this.store.updateStatus(_r);
				}
				return _r;
			} else {
				this.errors++;
				log.error(Util.msg("Resource #1 is invalid", r));
				return r;
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't apply #1 to store #2", r, this.store);
		}
	}

	/**
	 * Passes a null namespace, so only the builder's default fills empty namespaces. Filtered or
	 * dropped resources are left out; invalid ones stay in, unwritten.
	 */
	public Collection<Resource> applyResources(Collection<Resource> rs) {
		try {
			Collection<Resource> result = new ArrayList<>();
			for (Resource r : rs) {
				Resource _r = applyResource(r, null);
				if (_r != null) result.add(_r);
			}
			return result;
		} catch (Exception e) {
			throw Util.throwx(e, "can't apply #1 to store #2", rs, this.store);
		}
	}

	@SafeVarargs
	public final Collection<Resource> buildFromStore(ResourceStore store, Class<? extends Resource>... cs) {
		try {
			Collection<Resource> result = new ArrayList<>();
			for (Class<? extends Resource> c : cs) {
				Collection<Resource> rs = store.getAll(c);
				Collection<Resource> _rs = applyResources(rs);
				result.addAll(_rs);
			}
			return result;
		} catch (Exception e) {
			throw Util.throwx(e, "can't build from store #1", store);
		}
	}

	public ResourceStore getStore() {
		return this.store;
	}

	public int getErrors() {
		return this.errors;
	}

}
