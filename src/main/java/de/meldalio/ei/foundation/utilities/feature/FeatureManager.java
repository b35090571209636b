/*
 * Keeps two static maps: registered feature classes keyed by simple name, and active feature
 * instances keyed by class. A class must be registered before an instance of it can be activated,
 * or the class deactivated. isActive looks up the active instance for a class and hands the
 * context check to that instance. The state is shared by every caller in the process until reset
 * clears both maps.
 */
package de.meldalio.ei.foundation.utilities.feature;

import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureManager
{
   private static final Logger log = LoggerFactory.getLogger(FeatureManager.class);

   /**
    * Maps a simple class name to its class; the first class registered under a name keeps that
    * name.
    */
   private static Map<String, Class<? extends Feature>> featureClassByName = new HashMap<>();
   /**
    * Holds at most one active instance per class; a later activation of the same class replaces
    * the earlier instance.
    */
   private static Map<Class<? extends Feature>, Feature> featureByClass = new HashMap<>();

   /**
    * remove all registered and active features.
    */
   public static void reset()
   {
      featureClassByName.clear();
      featureByClass.clear();
   }

   /**
    * register a feature class by its simple name
    * 
    * @param featureClass
    */
   public static void registerFeature(Class<? extends Feature> featureClass)
   {
      log.info(Util.msg("Register feature #1", featureClass.getName()));

      String name = featureClass.getSimpleName();

      Class<? extends Feature> registered = featureClassByName.get(name);
      // Registering the same class again does nothing. A different class with the same simple
      // name, such as two packages that both declare TestFeature, is only logged and is not
      // stored.
      if (registered != featureClass)
      {
         if (registered != null)
         {
            log.info(Util.msg("Feature #1 already registered by class #2", name, registered));
         }
         else
         {
            featureClassByName.put(name, featureClass);
         }
      }
   }

   public static Class<? extends Feature> getFeature(String name)
   {
      return featureClassByName.get(name);
   }

   /**
    * activate a registered feature
    * 
    * @param feature
    */
   public static void activateFeature(Feature feature)
   {
      // Checks the registered classes rather than the names, so only the exact registered class
      // passes; a subclass of a registered class is rejected.
      if (!featureClassByName.values().contains(feature.getClass()))
      {
         log.warn(Util.msg("Feature #1 not be activated, because it is not registered", feature.getClass().getName()));
         return;
      }

      log.info(Util.msg("Activate feature #1:\n" + YamlUtil.toString(feature), feature.getClass().getName()));

      // The instance is stored before its activate runs, so an activate that activates another
      // feature, as ComplexTestFeature does, finds this one already recorded.
      featureByClass.put(feature.getClass(), feature);
      feature.activate();
   }

   /**
    * deactivate a registered feature
    * 
    * @param featureClass
    */
   public static void deactivateFeature(Class<? extends Feature> featureClass)
   {
      if (!featureClassByName.values().contains(featureClass))
      {
         log.warn(Util.msg("Feature #1 not be deactivated, because it is not registered", featureClass.getName()));
         return;
      }

      log.info(Util.msg("Deactivate feature #1", featureClass.getName()));

      featureByClass.remove(featureClass);
   }

   /**
    * true, if a feature is active for given context
    * 
    * @param featureClass
    * @param context
    *           string-context. for handshake 'in' and 'out' can be used
    * @return true, if the feature is active
    */
   public static boolean isActive(Class<? extends Feature> featureClass, Object... context)
   {
      Feature feature = featureByClass.get(featureClass);
      // A class with no activated instance is never active, whatever the context.
      boolean active = feature != null && feature.isActive(context);
      String contextText = "";
      // Joins the context values with commas for the debug log only; for example ("in", 3) gives
      // in,3.
      for (Object o : context)
      {
         if (contextText.length() > 0)
            contextText += ",";
         contextText += o;
      }

      log.debug(Util.msg("Feature #1 is " + (active ? "" : "not") + " active for context #2", featureClass.getName(),
            contextText));

      return active;
   }
}
