/*
 * Static helpers shared by Rover transformations. They join namespace segments and look up a
 * single Api or EventType in a store, using a name derived from a base path or event type. They
 * also build ApiRef, EventTypeRef and FileTypeRef values and derive an environment namespace from
 * a team resource. Every helper that takes a base path, event type or file type rejects an empty
 * one, and each helper except buildNamespace rethrows any failure through Util.throwx with its
 * inputs.
 */
package de.meldalio.ei.rover.core.foundation;

import de.meldalio.ei.cloudwalker.api.resource.filetype.model.FileTypeRef;
import de.meldalio.ei.environment.api.resource.environment.util.EnvironmentNamespace;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.trafo.impl.ResourceTrafoImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventTypeRef;
import de.meldalio.ei.horizon.core.foundation.HorizonTrafo;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;
import de.meldalio.ei.rover.api.foundation.RoverConstants;
import de.meldalio.ei.spectre.core.foundation.SpectreTrafo;
import de.meldalio.ei.stargate.api.resource.api.model.Api;
import de.meldalio.ei.stargate.api.resource.api.model.ApiRef;

import java.util.Collection;

public abstract class RoverTrafo extends ResourceTrafoImpl implements RoverConstants {
    /**
     * Hands the segments to StringUtil.concatenate with "--" as the separator.
     */
    public static String buildNamespace(String... segments) {
        return StringUtil.concatenate(segments, "--");
    }

    /**
     * Requires exactly one Api whose name equals the one derived from basePath. Zero matches and
     * two or more matches fail with different messages. The surviving match must also have an
     * equal base path. Any failure is rewrapped with basePath and the team resource.
     */
    public static Api getApi(ResourceStore store, String basePath, Resource teamResource) {
        try {
            if (StringUtil.isEmpty(basePath)) throw new RuntimeException("No basePath specified");
            String apiName = SpectreTrafo.buildApiNameFromBasePath(basePath);
            Collection<Api> apis = store.getAll(Api.class, a -> a.getName().equals(apiName));
            if (apis.size() == 0) throw Util.throwx("Api #1 not found", basePath);
            if (apis.size() > 1) throw Util.throwx("#1 Apis with basePath #2", apis.size(), basePath);
            Api a = apis.iterator().next();
            // A stored Api whose name matches but whose base path differs is rejected, not
            // returned.
            if (!Util.isPathEquals(a.getSpec().getBasePath(), basePath)) throw Util.throwx("BasePath in API #1 is invalid. Expected basePath must be #2", a, basePath);
            return a;
        } catch (Exception x) {
            throw Util.throwx(x, "can't get Api #1 for team-resource #2", basePath, teamResource);
        }
    }

    /**
     * Follows the same steps as getApi: derive a name, require exactly one match, then require the
     * stored type to equal the requested one via Util.isEquals.
     */
    public static EventType getEventType(ResourceStore store, String eventType, Resource teamResource) {
        try {
            if (StringUtil.isEmpty(eventType)) throw new RuntimeException("No eventType specified");
            String etName = SpectreTrafo.buildEventNameFromEventType(eventType);
            Collection<EventType> ets = store.getAll(EventType.class, et -> et.getName().equals(etName));
            if (ets.size() == 0) throw Util.throwx("EventType #1 not found", eventType);
            if (ets.size() > 1) throw Util.throwx("#1 EventType #2 found", ets.size(), eventType);
            EventType et = ets.iterator().next();
            if (!Util.isEquals(et.getSpec().getType(), eventType)) throw Util.throwx("Type in EventType #1 is invalid. Expected type must be #2", et, eventType);
            return et;
        } catch (Exception x) {
            throw Util.throwx(x, "can't get EventType #1 for team-resource #2", eventType, teamResource);
        }
    }


    /**
     * Builds a reference without checking the store. The name is derived the same way getApi
     * derives the lookup name, and the namespace is used as given.
     */
    public static ApiRef buildApiRef(String basePath, String namespace){
        try {
            if (StringUtil.isEmpty(basePath)) throw new RuntimeException("No basePath specified");
            String name = SpectreTrafo.buildApiNameFromBasePath(basePath);
            return (ApiRef) new ApiRef().withName(name).withNamespace(namespace);
        } catch (Exception x) {
            throw Util.throwx(x, "can't build ApiRef for name #1 in namespace #2", basePath, namespace);
        }
    }

    public static EventTypeRef buildEventTypeRef(String eventType, String namespace){
        try {
            if (StringUtil.isEmpty(eventType)) throw new RuntimeException("No eventType specified");
            // The name here comes from HorizonTrafo.buildEventNameFromEventType.
            String name = HorizonTrafo.buildEventNameFromEventType(eventType);
            return (EventTypeRef) new EventTypeRef().withName(name).withNamespace(namespace);
        } catch (Exception x) {
            throw Util.throwx(x, "can't build EventTypeRef for name #1 in namespace #2", eventType, namespace);
        }
    }

    public static FileTypeRef buildFileTypeRef(String fileType, String namespace){
        try {
            if (StringUtil.isEmpty(fileType)) throw new RuntimeException("No fileType specified");
            // The file type string is used unchanged as the reference name.
            String name = fileType;
            return (FileTypeRef) new FileTypeRef().withName(name).withNamespace(namespace);
        } catch (Exception x) {
            throw Util.throwx(x, "can't build FileTypeRef for fileType #1 in namespace #2", fileType, namespace);
        }
    }

    /**
     * Parses the team resource's namespace as a TeamNamespace and keeps its workspace and
     * environment. A namespace that cannot be parsed is rethrown with the resource.
     */
    public static EnvironmentNamespace getEnvironmentNamespace(Resource teamResource) {
        try {
            TeamNamespace tns = new TeamNamespace(teamResource.getNamespace());
            return EnvironmentNamespace.from(tns.getWorkspace(),tns.getEnvironment());
        } catch (Exception x) {
            throw Util.throwx(x, "can't get namespace for environment for resource #1", teamResource);
        }
    }
}
