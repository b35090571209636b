/*
 * Creates ResourceStore instances from a ResourceStoreConfig. One instance serves as a registry of
 * type-specific factories keyed by their getType value, and createStore picks the factory for the
 * configured type and lets it build the raw store. The result is then optionally wrapped in a
 * CachedResourceStore. When an initializer is set, its resource classes are registered, and
 * depending on the handling strategy the store is wrapped in a HandlingResourceStore before
 * handlers are registered. Subclasses override getType and createStore and read configuration
 * entries through getData.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model.ResourceStoreConfig;
import de.meldalio.ei.foundation.resource.store.impl.CachedResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.HandlingResourceStore;
import de.meldalio.ei.foundation.utilities.NotSupportedException;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceStoreFactory
{
  //--- constants --------------------------------------------------------------

  private static final Logger log = LoggerFactory.getLogger(ResourceStoreFactory.class);

  //--- variables -------------------------------------------------------------

  private ResourceStoreInitializer initializer;
  /**
   * A later factory with the same type replaces the earlier one.
   */
  private Map<String, ResourceStoreFactory> type2factory = new HashMap<>();

  //--- constructor ------------------------------------------------------------

  public ResourceStoreFactory()
  {
  }

  public <T extends ResourceStoreFactory> T withInitializer(ResourceStoreInitializer initializer)
  {
    this.initializer = initializer;
    return (T) this;
  }

  //--- Methods ----------------------------------------------------------------

  public void registerFactory(ResourceStoreFactory factory)
  {
    // The registry's initializer is handed over at registration, so withInitializer must be called
    // before registering; getType must be overridden, or registration throws
    // NotSupportedException.
    this.type2factory.put(factory.getType(), factory.withInitializer(initializer));
  }

  protected ResourceStoreConfig obfuscateConfig(ResourceStoreConfig config)
  {
    // do nothing
    return config;
  }

  public ResourceStore createStore(ResourceStoreConfig config)
  {
    try
    {
      ResourceStoreFactory f = type2factory.get(config.getSpec().getType());

      if (f == null)
        throw new RuntimeException("Factory for type '" + config.getSpec().getType() + "' not found");

      ResourceStoreConfig _config = f.obfuscateConfig(config);
      log.debug("Create store for config:\n" + YamlUtil.toString(_config));

      ResourceStore store = f.createStore(config);

      if (config.getSpec().isCached())
      {
        // The cache wraps the raw store, so a handling store created later in this method wraps
        // the cache.
        store = new CachedResourceStore(store);
        ((CachedResourceStore) store).setThreadPoolSize(10);
        ((CachedResourceStore) store).setReactive(config.getSpec().isReactive());
        ((CachedResourceStore) store).setDeaf(config.getSpec().isDeaf());
      }

      if (initializer != null)
      {
        initializer.registerResourceClasses(store);

        // create a handling store if handling strategy is set

        String handlingStrategy = config.getSpec().getHandlingStrategy();

        if (initializer != null && StringUtil.isNotEmpty(handlingStrategy))
        {
          // The strategy may hold property references, which are resolved before matching always,
          // notHandled or direct; any other value fails store creation.
          handlingStrategy = Util.resolveProperties(handlingStrategy);

          if (handlingStrategy.equals("always"))
          {
            store = new HandlingResourceStore(store).withHandleAlways();
          }
          else if (handlingStrategy.equals("notHandled"))
          {
            store = new HandlingResourceStore(store);
          }
          else if (handlingStrategy.equals("direct"))
          {
            // nothing to do
          }
          else
          {
            throw new RuntimeException("HandlingStrategy '" + handlingStrategy + "' not supported");
          }

          // Handlers are registered on the outermost store and only when a strategy is set;
          // without one, only resource classes are registered.
          initializer.registerResourceHandlers(store);
        }
      }

      return store;
    }
    catch (Exception e)
    {
      // Every failure, including an unknown type or strategy, surfaces as a RuntimeException
      // naming the config.
      throw new RuntimeException("can't create store '" + config + "'", e);
    }
  }

  protected String getType()
  {
    throw new NotSupportedException();
  }

  protected String getData(ResourceStoreConfig config, String name)
  {
    String value = config.getSpec().getData(name);

    // A required entry: an empty or missing value throws, and any other value is
    // property-resolved.
    if (StringUtil.isEmpty(value))
      throw Util.throwx("Data #1 not specified", name);

    return Util.resolveProperties(value);
  }

  protected String getData(ResourceStoreConfig config, String name, String defaultValue)
  {
    String value = config.getSpec().getData(name);

    // The default is property-resolved just like a configured value; when both are empty, the
    // empty value is returned as is.
    if (StringUtil.isEmpty(value))
      value = defaultValue;

    if (StringUtil.isNotEmpty(value))
      value = Util.resolveProperties(value);

    return value;
  }

  //--- Setter & Getter --------------------------------------------------------

  public ResourceStoreInitializer getInitializer()
  {
    return initializer;
  }
}
