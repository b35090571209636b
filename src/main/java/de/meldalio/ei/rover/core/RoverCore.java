/*
 * Registers one handler per Rover resource kind with a given ResourceStore. The kinds are Rover,
 * ApiSpecification, EventSpecification, FileSpecification, ApiRoadmap and ApiChangelog. Each
 * handler is mapped to its resource class, so the store can dispatch work on a resource of that
 * kind to it.
 */
package de.meldalio.ei.rover.core;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.rover.api.resource.apichangelog.model.ApiChangelog;
import de.meldalio.ei.rover.api.resource.apiroadmap.model.ApiRoadmap;
import de.meldalio.ei.rover.api.resource.apispecification.model.ApiSpecification;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecification;
import de.meldalio.ei.rover.api.resource.filespecification.model.FileSpecification;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.core.resource.apichangelog.handler.ApiChangelogHandler;
import de.meldalio.ei.rover.core.resource.apiroadmap.handler.ApiRoadmapHandler;
import de.meldalio.ei.rover.core.resource.apispecification.handler.ApiSpecificationHandler;
import de.meldalio.ei.rover.core.resource.eventspecification.handler.EventSpecificationHandler;
import de.meldalio.ei.rover.core.resource.filespecification.handler.FileSpecificationHandler;
import de.meldalio.ei.rover.core.resource.rover.handler.RoverHandler;

public class RoverCore {

    /**
     * A fresh handler instance is created on every call, so two stores set up through this method
     * never share handler objects.
     */
    public static void registerFunctionalResourceHandlers(ResourceStore store){
        // register standard resource-handlers for all rover-kinds
        store.registerResourceHandlers(Rover.class, new RoverHandler());
        store.registerResourceHandlers(ApiSpecification.class, new ApiSpecificationHandler());
        store.registerResourceHandlers(EventSpecification.class, new EventSpecificationHandler());
        store.registerResourceHandlers(FileSpecification.class, new FileSpecificationHandler());
        store.registerResourceHandlers(ApiRoadmap.class, new ApiRoadmapHandler());
        store.registerResourceHandlers(ApiChangelog.class, new ApiChangelogHandler());
    }
}
