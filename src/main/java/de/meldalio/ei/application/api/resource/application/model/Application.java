/*
 * Zone-scoped application resource in group acp.ei.meldalio.de, version v1, holding an
 * ApplicationSpec and an ApplicationStatus. Lookups by id do not use the resource name alone. They
 * build an id from spec hub, spec team and name through ApplicationUtil, and getApplication scans
 * the store for that id. getApplications filters by zone name instead. The linked identity Client
 * is reached through the ClientRef kept in status.
 */
package de.meldalio.ei.application.api.resource.application.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.horizon.api.foundation.ZoneResource;
import de.meldalio.ei.application.api.resource.application.util.ApplicationUtil;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.identity.api.resource.client.model.Client;
import de.meldalio.ei.identity.api.resource.client.model.ClientRef;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

/**
 * An application within a zone. It belongs to a team and may carry API keys
 * in its security section.
 */
@Group("acp.ei.meldalio.de")
@Version("v1")
public class Application extends ZoneResource
{

    /**
     * spec starts as an empty ApplicationSpec, so getSpec is non-null on a fresh object unless
     * setSpec(null) is called. status starts null.
     */
    private ApplicationSpec spec = new ApplicationSpec();
    private ApplicationStatus status;

    /**
     * Returns an ApplicationStatus, so a status created through this hook has the type that
     * getStatus returns.
     */
    @Override
    protected ResourceStatusImpl internalCreateStatus()
    {
        return new ApplicationStatus();
    }

    public Client getClient( ResourceStore store, boolean enforce )
    {
        // Before any status exists, a null reference is handed on, and the outcome then rests on
        // the inherited get and the enforce flag.
        ClientRef cr = status != null ? status.getClient() : null;
        return ( Client )get( "client", cr, store, enforce );
    }

    @JsonIgnore
    public String getApplicationId()
    {
        return ApplicationUtil.buildApplicationId( this );
    }

    public static Application getApplication( ResourceStore store, String id, boolean enforce )
    {
        // Every Application in the store is loaded and its built id compared, so the cost grows
        // with the store. A match needs the same hub, team and name as the ones the id was built
        // from.
        Collection<Application> as = store.getAll( Application.class, a -> a.getApplicationId().equals( id ) );
        // ResourceUtil.get reduces the matches to a single result, with id and enforce passed
        // along for the case of none or several.
        return ResourceUtil.get( as, Application.class, id, enforce );
    }

    public static String getName( String clientName )
    {
        return ApplicationUtil.getApplicationName( clientName );
    }

    public static Collection<Application> getApplications( ResourceStore store, Zone zone )
    {
        // zone.getName() is the receiver, so a null zone fails here, while an application whose
        // zone is null simply does not match.
        return store.getAll( Application.class, a -> zone.getName().equals( a.getZone() ) );
    }

    public void setSpec( final ApplicationSpec spec )
    {
        this.spec = spec;
    }

    public void setStatus( final ApplicationStatus status )
    {
        this.status = status;
    }

    @Override
    public ApplicationSpec getSpec()
    {
        return spec;
    }

    @Override
    public ApplicationStatus getStatus()
    {
        return status;
    }

}
