/*
 * Decoration holding the application, team and hub values of an application under three fixed
 * keys, built either empty or straight from an Application.
 */
package de.meldalio.ei.cloudwalker.api.foundation;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

public class CloudwalkerDecorations extends Decoration{

    private static final long serialVersionUID  = 891506422941607896L;
    public static final String APPLICATION = "application";
    public static final String HUB = "hub";
    public static final String TEAM = "team";
    
    public CloudwalkerDecorations() {
        
    }
    
    /**
     * Reads the name from the application and team and hub from its spec, so a null application or
     * a null spec throws NullPointerException; the store argument is not read here.
     */
    public CloudwalkerDecorations(Application a, ResourceStore store) {
        
        with(APPLICATION, a.getName());
        with(TEAM, a.getSpec().getTeam());
        with(HUB, a.getSpec().getHub());
    }
}
