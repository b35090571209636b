/*
 * Gathers shared string constants: the default technical account names, the label keys for cluster
 * and workspace, and the system property and environment variable names for the default workspace.
 */
package de.meldalio.ei.cluster.api.foundation;

import de.meldalio.ei.foundation.resource.roof.foundation.FoundationConstants;

public interface ClusterConstants extends FoundationConstants {
	public static final String		ADMIN_NAME					= "tcp-admin";
	public static final String		OPERATOR_NAME				= "tcp-operator";
	public static final String		DEPLOYER_NAME				= "tcp-deployer";

	public static final String		LABEL_CLUSTER				= "cluster";
	public static final String		LABEL_WORKSPACE				= "workspace";

	public static final String		ENV_DEFAULT_WORKSPACE				= "DEFAULT_WORKSPACE";
	public static final String		SYSTEM_PROPERTY_DEFAULT_WORKSPACE	= "default.workspace";
}
