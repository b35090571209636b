package de.meldalio.ei.eam.api.foundation;

import de.meldalio.ei.foundation.utilities.Component;

public class EamUtil extends Component {
    
    public static final String EAM_NAMESPACE = "EAM_NAMESPACE";

    static final String EAM_NAMESPACE_DEFAULT = "eam";

    /**
     * Determine the EAM namespace.
     * 
     * @return the configured EAM namespace or the default one.
     */
    public static String getEamNamespace() {
        // Reads the EAM_NAMESPACE configuration property and falls back to "eam" when it is not
        // configured.
        return new EamUtil().getConfigurationProperty(EAM_NAMESPACE, EAM_NAMESPACE_DEFAULT);
    }
}
