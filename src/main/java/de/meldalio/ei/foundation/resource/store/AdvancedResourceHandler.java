package de.meldalio.ei.foundation.resource.store;

/**
 * Handler that also rates how important the triggering event is; -1 means the resource is left
 * unhandled.
 */
public interface AdvancedResourceHandler<T extends Resource> extends ResourceHandler<T>   {
	/**
	 * calculate the priority of the event triggering the handler.
	 * the priority reflects the importance of the event.  
	 * 
	 * @param resource
	 * @param axedFromHull
	 * @return the priority if handling can be triggered immediately. 
	 *         -1 if the resource needs not being handled
	 */
	int caculatePriority (final T resource, final boolean axedFromHull);
}
