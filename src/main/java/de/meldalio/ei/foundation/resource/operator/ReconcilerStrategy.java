package de.meldalio.ei.foundation.resource.operator;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

/**
 * This interface is an implementation of the Strategy Pattern.
 * 
 * It will be set via the contructor of the Reconciler class.
 * 
 * Using the Strategy Pattern the decission if it is needed to call the
 * Controller is moved to a strategy class.
 */
public interface ReconcilerStrategy {

  /**
   * A strategy class has to implement this function and has to return true if it
   * is needed to call a controller or if false if the call can be skipped.
   * 
   * @param store - the ResourceStore of the Controller
   * @param r     - the current Resource.
   * @return true if the Controller needs to be called.
   */
  public boolean needsProcessing(ResourceStore store, Resource r);

}
