/*
 * Provides the shared base for command-line commands that read resource definitions from files and
 * write them into the configured store, or delete them from it, and then wait for the handled
 * resources to be processed. initialize fills the resource and target paths before the parent
 * initialization runs, the namespace computed by the parent becomes defaultNamespace, and the
 * store is wrapped in a HandlingResourceStore. Applying runs in two stages: resources go first
 * into a temporary store through a builder that resolves variables and assigns namespaces, and any
 * reading error stops the run. Only then are they copied into the real store with validation and
 * protection. postProcessing waits for handling or deletion and sets currentExitCode to
 * FAIL_EXIT_CODE when the logged error count differs from the expected one; subclasses return that
 * code.
 */
package de.meldalio.ei.foundation.resource.command;

import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.resource.store.impl.HandlingResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceCollector;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStoreBuilder;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.foundation.utilities.encryption.Aes256Gcm;

import io.fabric8.kubernetes.client.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandComponent extends ResourceComponent
{
	private static final Logger log = LoggerFactory.getLogger(CommandComponent.class);

	private boolean verbose;
	/**
	 * Passed unchanged to StoreUtil.waitForResource once per handled resource, so the total wait
	 * can reach the number of resources times this value.
	 */
	private int assertHandledTimeout = 60;
	/**
	 * Seconds to sleep once before any waiting starts; zero or a negative value skips the sleep,
	 * and 5 means a 5000 ms pause.
	 */
	private int assertHandledWait;
	private int assertDeleteTimeout = 60;
	private int assertDeletedWait;
	public static final String RESOURCE_PATH = "resource.path";
	private String resourcePath;
	public static final String TARGET_PATH = "target.path";
	private String targetPath;
	/**
	 * Filled in buildResourceStoreNamespace and passed to the reading builder; setProcessingState
	 * also uses it for names given without a namespace.
	 */
	private String defaultNamespace;
	private Set<String> additionalNamespaces = new HashSet<>();
	private Class<? extends Resource>[] resourceClasses;
	/**
	 * Starts at OK_EXIT_CODE. In this class only postProcessing changes it, to FAIL_EXIT_CODE, and
	 * nothing here resets it, so one mismatch keeps the whole run failed.
	 */
	private int currentExitCode = CommandUtil.OK_EXIT_CODE;

	@Override
	protected boolean adjustLabels()
	{
		// Labels are adjusted when the flag is set or when the configuration property is true; the
		// property defaults to false.
		return isAdjustLabels() || getBooleanConfigurationProperty("resourcestore.adjust.labels", false);
	}

	@Override
	public void initialize()
	{
		// Paths are resolved before the parent initialization runs.
		buildPathes();
		super.initialize();
	}

	@Override
	protected void buildResourceStoreNamespace()
	{
		// The parent computes the store namespace first; this override then moves that value over.
		super.buildResourceStoreNamespace();

		// always write to the defaultNamespace,
		// even when the user didn't specify one explicitly
		if (StringUtil.isNotEmpty(getResourceStoreNamespace()))
		{
			// The value becomes the default namespace and the store namespace is cleared.
			// readResources therefore passes null as the namespace, and the builder places
			// resources without a namespace into defaultNamespace instead.
			setDefaultNamespace(getResourceStoreNamespace());
			setResourceStoreNamespace(null);
		}
	}

	/**
	 * Fills only null fields, so paths set through the setters take precedence over the
	 * configuration properties. A property that is absent leaves its field null.
	 */
	protected void buildPathes()
	{
		// and set the resourcePath
		if (resourcePath == null)
			resourcePath = getConfigurationProperty(RESOURCE_PATH, null);

		if (targetPath == null)
			targetPath = getConfigurationProperty(TARGET_PATH, null);
	}

	@Override
	protected void createStore()
	{
		super.createStore();

		// Every later getStore() call returns this wrapper, so all reads, writes and waits in this
		// class go through the HandlingResourceStore.
		setStore(new HandlingResourceStore(getStore()).withHandleAlways());
	}

	@Override
	protected void registerResourceClasses()
	{
		// A non-null array replaces the parent's registration entirely rather than adding to it.
		if (resourceClasses != null)
		{
			// can be overwritten by tests
			for (Class<? extends Resource> rc : getResourceClasses())
			{
				getStore().registerResourceClasses(rc);
			}
		}
		else
		{
			super.registerResourceClasses();
		}
	}

	@Override
	protected String readFromSecret(String part, String defaultValue, boolean obfuscate)
	{
		// instead of reading the default token from the secret, the user should specify it
		// via environment variable, commandline parameter or configuration file
		// if not specified, buildDefaultToken must throw an expection.
		return defaultValue;
	}

	/**
	 * Joins the non-empty parts with '/', and a leading '/' is added even when the base is empty.
	 * For example, ("/data", "a", "", "b.yaml") gives "/data/a/b.yaml", (null, "a") gives "/a",
	 * and an empty base with no segments gives "". Slashes are not merged, so the base "/data/"
	 * gives "/data//a".
	 */
	public String buildPath(String basePath, String... segments)
	{
		StringBuilder sb = new StringBuilder();
		if (StringUtil.isNotEmpty(basePath))
			sb.append(basePath);
		for (String s : segments)
			if (StringUtil.isNotEmpty(s))
				sb.append('/').append(s);
		return sb.toString();
	}

	public String buildResourcePath(String... segments)
	{
		return buildPath(resourcePath, segments);
	}

	public String buildTargetPath(String... segments)
	{
		return buildPath(targetPath, segments);
	}

	// ---

	/**
	 * Wait for all resources which are handled by this operator in the specified store.
	 * This is just some workaround for slow working Kubernetes
	 */
	public void assertHandled()
	{
		// Collects every store resource of every handled class; the HashSet drops duplicates.
		Set<Resource> rs = new HashSet<>();

		for (Class<? extends Resource> rc : getHandledResourceClasses())
		{
			rs.addAll(getStore().getAll(rc));
		}

		assertHandled(rs);
	}

	@SuppressWarnings("unchecked")
	public void assertHandled(Set<? extends ResourceItem> ris)
	{
		// Returns at once, without sleeping, when Util.isNotEmpty rejects the set.
		if (!Util.isNotEmpty(ris))
			return;

		if (assertHandledWait > 0)
			Util.sleep(assertHandledWait * 1000);

		// Only resources whose exact class is handled are waited for; items of any other class are
		// ignored.
		Set<ResourceItem> _ris = filterHandledResources((Collection<ResourceItem>) ris);

		for (ResourceItem ri : _ris)
		{
			// wait until the resource is processed or the timeout is reached
			StoreUtil.waitForResource(getStore(), ri, assertHandledTimeout);
		}
	}

	public void assertDeleted()
	{
		Set<Resource> rs = new HashSet<>();

		for (Class<? extends Resource> rc : getHandledResourceClasses())
		{
			rs.addAll(getStore().getAll(rc));
		}

		assertDeleted(rs);
	}

	@SuppressWarnings("unchecked")
	public void assertDeleted(Set<? extends ResourceItem> ris)
	{
		if (!Util.isNotEmpty(ris))
			return;

		// Same initial pause as assertHandled, but taken from assertDeletedWait.
		if (assertDeletedWait > 0)
			Util.sleep(assertDeletedWait * 1000);

		// Only items of handled classes are waited on until they disappear from the store.
		Set<ResourceItem> _ris = filterHandledResources((Collection<ResourceItem>) ris);

		for (ResourceItem ri : _ris)
		{
			// wait until the resource is deleted or the timeout is reached
			StoreUtil.waitForResourceDeleted(getStore(), ri, assertDeleteTimeout);
		}
	}

	// ---

	public Collection<Resource> apply(Resource... rs)
	{
		try
		{
			ResourceStore tempStore = createTempStore();
			ResourceStoreBuilder builder = createBuilder(tempStore);

			for (Resource r : rs)
			{
				// The spec is serialized to YAML, properties are resolved, it is decrypted if a
				// key is set, and it is parsed back into the spec's own class. A placeholder in a
				// field therefore reaches the builder as its resolved, plain value.
				String yaml = YamlUtil.toString(r.spec());
				
				yaml = Util.resolveProperties(yaml);

				if (getEncryptionKey() != null)
				{
					yaml = Aes256Gcm.decryptAll(getEncryptionKey(), yaml);
				}
				// we reread the spec here, so that the resolved and decrypted values are used
				r.setSpec(YamlUtil.getObjectMapper().readValue(yaml, r.spec().getClass()));
				
				builder.applyResource(r);
			}

			// Builder errors and the errors reported by logResources are added together; any
			// non-zero total stops the run before the real store is touched.
			int errors = builder.getErrors();

			// log the resources which will be applied
			errors += ResourceUtil.logResources(Util.makeList(rs), tempStore, isVerbose());

			// check, if one of the resources can't be processed
			if (errors != 0)
				Util.throwx("#1 Errors detected during reading resources", errors);

			// The temporary store is then copied into the real store by apply(ResourceStore).
			return apply(tempStore);
		}
		catch (Exception e)
		{
			// Any failure, including the error-count check, is rethrown with the number of
			// resources given.
			throw Util.throwx(e, "can't apply #1 resources", rs.length);
		}
	}

	public Collection<Resource> apply(String resourceSubPath)
	{
		try
		{
			// Reading and error checks happen in readResources; only a fully readable set reaches
			// the real store.
			ResourceStore tempStore = readResources(resourceSubPath);
			return apply(tempStore);
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't apply resources from path #1", resourceSubPath);
		}
	}

	// ---

	public void setProcessingState(String apiVersion, String kind, String name, String namespace,
			Resource.ProcessingState ps)
	{
		try
		{
			log.info(Util.msg("Set processingState of resources of kind #1 and apiGroup #2 "
								+ "with name #3 in namespace #4 to #5", // NOSONAR
						kind, apiVersion, name, namespace, ps));

			Class<? extends Resource> rc = getStore().getResourceClass(apiVersion, kind);
			if (rc == null)
				throw Util.throwx("ResourceClass #1 of #2 not found in #3",
						kind, apiVersion, getStore());

			Collection<Resource> rs = new ArrayList<>();

			// a name without a namespace addresses the resource in the default namespace
			if (StringUtil.isNotEmpty(name) && StringUtil.isEmpty(namespace) && !ResourceUtil.isGlobalResource(rc))
				namespace = getDefaultNamespace();

			// a single resource if it is addressed by name, otherwise all resources of the namespace
			if (StringUtil.isNotEmpty(name) && (StringUtil.isNotEmpty(namespace) || ResourceUtil
					.isGlobalResource(rc)))
			{
				Resource r = getStore().get(rc, namespace, name);
				// A named resource that is not found leaves the list empty, and the log then
				// reports 0 resources.
				if (r != null)
					rs.add(r);
			}
			else
			{
				rs = getStore().getAll(rc, namespace);
			}

			log.info(Util.msg("Set processingState of  #1 Resources to #2", rs.size(),
					ps));

			// Failures on single resources are logged and the loop continues; only failures before
			// the loop reach the outer catch.
			for (Resource r : rs)
			{
				try
				{
					setProcessingState(r, ps);
				}
				catch (Exception e)
				{
					error(log, e, "can't set processing state for resource: #1", r);
				}
			}
		}
		catch (Exception e)
		{
			throw Util.throwx(e,
					"can't set processing state for resources of kind #1 with version #2 and name #3 " // NOSONAR
							+ "in namespace #4 to #5",
					kind, apiVersion, name, namespace, ps);
		}
	}

	public String buildToken(Map<String, String> scope)
	{
		try
		{
			KubernetesResourceStore ks = KubernetesUtil.getKubernetesStore(getStore());

			// Returned as is when no Kubernetes store can be found behind the current store.
			String token = "<no-kubernetes-store>";
			if (ks != null)
			{
				// Master URL, OAuth token and CA data come from the configuration extracted from
				// getToken(); the scope is passed through to the new token.
				Config c = KubernetesUtil.extractConfig(getToken());

				token = KubernetesUtil.createAccessToken(c.getMasterUrl(), c.getOauthToken(),
						c.getCaCertData(), scope);
			}
			// Only a masked form of the token is logged.
			log.info(Util.msg("Token #1 with scope #2 created for store #3",
					StringUtil.obfuscate(token, 10, 10), scope, getStore()));
			return token;
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't build token with scope #1 from store #2", scope, getStore());
		}
	}

	@Override
	protected String buildDefaultToken()
	{
		// When aliases exist, the first one returned by the set's iterator replaces the default
		// property name, so the message names the variable the user is expected to set.
		String propertyName = "resourcestore.token";

		Set<String> aliases = getPropertyAliases(propertyName);
		if (!aliases.isEmpty())
			propertyName = aliases.iterator().next();

		// The message names the environment variable made from that property name by
		// Util.makeEnvVariable.
		Util.throwx("Missing token. Please specifiy the token in the environment variable #1", Util
				.makeEnvVariable(propertyName));

		return null;
	}

	public void dumpToken(String tokenFileName, Map<String, String> scope)
	{
		try
		{
			String token = buildToken(scope);

			// Parent directories are created before the file is written.
			Util.ensureDirectoryExistForFile(tokenFileName);
			Util.writeFile(tokenFileName, token);

			log.info(Util.msg("Token dumped to file #1", tokenFileName));
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't dump token with labels #1 to file #2", scope, tokenFileName);
		}
	}

	private void setProcessingState(Resource r, Resource.ProcessingState ps)
	{
		try
		{
			log.info(Util.msg("Set processingState of  Resource #1 with processingState #2 and state #3 to #4", r,
					r.getProcessingState(), r.getState(), ps));

			// The state is changed in memory first and then written to the store through
			// updateStatus.
			r.changeProcessingState(ps);
			r = getStore().updateStatus(r);
		}
		catch (Exception x)
		{
			throw Util.throwx(x, "Can't set processingState of  Resource #1 with processingState #2 and state #3 to #4",
					r, r.getProcessingState(), r.getState(), ps);
		}
	}

	// ---

	protected ResourceStoreBuilder createBuilder(ResourceStore store)
	{
		// The builder used for reading resolves variables, places resources without a namespace
		// into defaultNamespace, accepts the additional namespaces and decrypts with the
		// configured key.
		return new ResourceStoreBuilder(store).withResolvingVariables().withDefaultNamespace(defaultNamespace)
				.withAdditionalNamespaces(additionalNamespaces).withEncryptionKey(getEncryptionKey());
	}

	public ResourceStore readResources(String resourceSubPath)
	{
		try
		{
			String file = resourceSubPath;
			// A path that neither starts with '/' nor contains ':' counts as relative to
			// resourcePath. With resourcePath "/res", "app/x.yaml" becomes "/res/app/x.yaml"; with
			// no resourcePath it becomes "/app/x.yaml".
			if (!file.startsWith("/") && !file.contains(":"))
				file = buildResourcePath(resourceSubPath);

			File f = new File(file);
			// The existence check runs first, so "/" passes it and is then refused by the root
			// check.
			if (!f.exists())
				throw new RuntimeException("File not found: " + file);

			// reading from the root directory is not supported
			if (file.equals("/"))
				throw new RuntimeException("Root path '/' not supported");

			log.info(Util.msg("Reading resources from path #1 for namespace #2", f,
					getDefaultNamespace()));

			ResourceStore tempStore = createTempStore();
			ResourceStoreBuilder builder = createBuilder(tempStore);

			Collection<Resource> rs;
			// A directory is read with the pattern "*"; a plain file is read on its own.
			if (f.isDirectory())
				rs = builder.buildFromDirectory(file, "*", getResourceStoreNamespace());
			else
				rs = builder.buildFromFile(f, getResourceStoreNamespace());

			// Builder errors plus logging errors must total zero, or nothing is returned.
			int errors = builder.getErrors();

			// log the resources which will be applied
			errors += ResourceUtil.logResources(rs, tempStore, isVerbose());

			// check if one of the resources can't be processed
			if (errors != 0)
				Util.throwx("#1 Errors detected during reading resources", errors);

			return tempStore;
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't apply resources from path #1", resourceSubPath);
		}
	}

	public Collection<Resource> apply(ResourceStore tempStore)
	{
		try
		{
			// move the resources from the read-Store to the write-Store
			ResourceStoreBuilder builder = new ResourceStoreBuilder(getStore())
					.withValidation(getStore()).withEncryptionKey(getEncryptionKey()).withProtection();

			@SuppressWarnings("unchecked")
			Class<? extends Resource>[] rcs = Util.makeArray(tempStore.getResourceClasses(), Class.class);
			Collection<Resource> rs = builder.buildFromStore(tempStore, rcs);

			// Expects zero errors after handling; a mismatch changes the exit code rather than
			// throwing.
			postProcessing(new HashSet<>(rs), 0, false);

			return rs;
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't apply from store #1 to store #2", tempStore, getStore());
		}
	}

	protected Set<ResourceItem> filterHandledResources(Collection<ResourceItem> ris)
	{
		// The match uses exact Class equality, so subclasses of a handled class are not included.
		Set<Class<? extends Resource>> hrc = getHandledResourceClasses();
		
		Set<ResourceItem> _ris = new HashSet<>();
		for (ResourceItem ri : ris)
		{
			if (hrc.contains(ri.getResourceClass()))
				_ris.add(ri);
		}
		
		return _ris;
	}

	protected void postProcessing(Set<ResourceItem> ris, int expectedErrors, boolean delete)
	{
		try
		{
			// The delete flag decides whether to wait for disappearance or for processing.
			if (delete)
				assertDeleted(ris);
			else
				assertHandled(ris);

			int errors = ResourceUtil.logResources(ris, getStore(), isVerbose());

			// A mismatch is logged and recorded in currentExitCode; no exception is thrown.
			if (errors != expectedErrors)
			{
				log.error(Util.msg("Expected #1 errors, but #2 found", expectedErrors,
						errors));
				setCurrentExitCode(CommandUtil.FAIL_EXIT_CODE);
			}
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't post processing #1 resources", ris.size());
		}
	}

	// ---

	public void delete(String resourceSubPath)
	{
		try
		{
			ResourceStore tempStore = readResources(resourceSubPath);
			// The items read from the file identify what to delete; the real objects are looked up
			// in the store.
			ResourceCollector rc = new ResourceCollector();
			rc.add(tempStore);

			delete(rc.getResources());
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't apply resources from path #1", resourceSubPath);
		}
	}

	public void delete(Collection<? extends ResourceItem> ris)
	{
		try
		{
			int errors = 0;

			Set<Resource> rs = new HashSet<>();
			for (ResourceItem ri : ris)
			{
				try
				{
					// Items missing from the store are skipped without an error, so deleting twice
					// does not fail.
					Resource r = getStore().get(ri);

					if (r != null)
					{
						log.info(Util.msg("Deleting resource #1", ri));

						// Protection is cleared and saved before the delete call.
						if (r.isProtected())
						{
							r.setProtected(false);
							r = getStore().createOrReplace(r);
						}

						getStore().delete(ri);

						// The full resource, the saved copy when it was protected, is kept for
						// postProcessing.
						rs.add(r); // put the full resources to the set
					}
				}
				catch (Exception e)
				{
					log.error(Util.msg("Can't delete resource #1", ri), e);
					// One failed item does not stop the others; after the loop, any failure aborts
					// before waiting.
					errors++;
				}
			}

			if (errors != 0)
				Util.throwx("#1 Errors detected during deleting resources", errors);

			postProcessing(new HashSet<>(rs), 0, true);
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't delete #1 resources", ris.size());
		}
	}

	// ---

	@Override
	public boolean isVerbose()
	{
		return verbose;
	}

	public int getAssertHandledTimeout()
	{
		return assertHandledTimeout;
	}

	public int getAssertHandledWait()
	{
		return assertHandledWait;
	}

	public int getAssertDeleteTimeout()
	{
		return assertDeleteTimeout;
	}

	public int getAssertDeletedWait()
	{
		return assertDeletedWait;
	}

	public String getResourcePath()
	{
		return resourcePath;
	}

	public String getTargetPath()
	{
		return targetPath;
	}

	public String getDefaultNamespace()
	{
		return defaultNamespace;
	}

	public Set<String> getAdditionalNamespaces()
	{
		return additionalNamespaces;
	}

	public Class<? extends Resource>[] getResourceClasses()
	{
		return resourceClasses;
	}

	public int getCurrentExitCode()
	{
		return currentExitCode;
	}

	@Override
	public void setVerbose(final boolean verbose)
	{
		this.verbose = verbose;
	}

	public void setAssertHandledTimeout(final int assertHandledTimeout)
	{
		this.assertHandledTimeout = assertHandledTimeout;
	}

	public void setAssertHandledWait(final int assertHandledWait)
	{
		this.assertHandledWait = assertHandledWait;
	}

	public void setAssertDeleteTimeout(final int assertDeleteTimeout)
	{
		this.assertDeleteTimeout = assertDeleteTimeout;
	}

	public void setAssertDeletedWait(final int assertDeletedWait)
	{
		this.assertDeletedWait = assertDeletedWait;
	}

	public void setResourcePath(final String resourcePath)
	{
		this.resourcePath = resourcePath;
	}

	public void setTargetPath(final String targetPath)
	{
		this.targetPath = targetPath;
	}

	public void setDefaultNamespace(final String defaultNamespace)
	{
		this.defaultNamespace = defaultNamespace;
	}

	public void setAdditionalNamespaces(final Set<String> additionalNamespaces)
	{
		// The given set itself is stored, so later changes to it reach builders created
		// afterwards.
		this.additionalNamespaces = additionalNamespaces;
	}

	public void setResourceClasses(final Class<? extends Resource>[] resourceClasses)
	{
		this.resourceClasses = resourceClasses;
	}

	public void setCurrentExitCode(final int currentExitCode)
	{
		this.currentExitCode = currentExitCode;
	}

}
