package de.meldalio.ei.horizon.api.foundation;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

/**
 * Horizon decorations.
 */
public class HorizonDecorations extends Decoration {
    private static final long serialVersionUID = 891506422941607896L;

    /**
     * {@link Decoration} of application name.
     */
    public static final String APPLICATION = "application";

    /**
     * {@link Decoration} of hub name.
     */
    public static final String HUB = "hub";

    /**
     * {@link Decoration} of team name.
     */
    public static final String TEAM = "team";

    /**
     * Constructor
     */
    public HorizonDecorations() {
    }

    /**
     * Constructor
     */
    public HorizonDecorations(Application a, ResourceStore store) {
        // The label keys are APPLICATION, TEAM and HUB. ApplicationUrlResolver reads hub and team
        // back through getFullName, so renaming a key changes what it finds.
        with(APPLICATION, a.getName());
        with(TEAM, a.getSpec().getTeam());
        with(HUB, a.getSpec().getHub());
    }
}
