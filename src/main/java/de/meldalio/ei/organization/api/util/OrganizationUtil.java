/*
 * Builds and parses the "--"-joined namespace and resource-id strings used for teams, and resets
 * team service-account tokens in a Kubernetes-backed store. The parsers count segments, so the
 * builders must yield the shapes they expect. Each token reset goes through resetToken to
 * recreateSecret, which deletes the account's Secret and polls until one with a different name
 * appears. Only the deployer reset also rewrites the team status afterwards.
 */
package de.meldalio.ei.organization.api.util;

import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.foundation.OrganizationConstants;
import de.meldalio.ei.organization.api.resource.team.model.Team;

import io.fabric8.kubernetes.api.model.Secret;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrganizationUtil implements OrganizationConstants
{
    private final static Logger log = LoggerFactory.getLogger(OrganizationUtil.class);

    /* utility */
    public static String getEnvironmentNamespaceFromTeamNamespace(String teamNamespace)
    {
        // The segment count alone picks the shape: "hub1--team1" gives "default",
        // "dev--hub1--team1" gives "dev" and "ws--dev--hub1--team1" gives "ws--dev". One segment,
        // as from an empty string, or five and more, throws.
        String[] tokens = teamNamespace.split("--");

        switch (tokens.length)
        {
            case 2:
                // HUB--TEAM
                return "default";
            case 3:
                // ENV--HUB--TEAM
                return tokens[0];
            case 4:
                // WS--ENV--HUB--TEAM
                return tokens[0] + "--" + tokens[1];
            default:
                throw Util.throwx("Invalid team-namespace #1", teamNamespace);
        }
    }

    /**
     * Workspace or environment equal to "default" is left out, e.g. ("default", "dev", "hub1",
     * "team1") gives "dev--hub1--team1"; after a workspace the environment is kept even if
     * "default", e.g. ("ws", "default", "hub1", "team1") gives "ws--default--hub1--team1".
     */
    public static String buildTeamNamespace(String workspace, String environment, String hub, String team)
    {
        StringBuilder sb = new StringBuilder();

        if (!"default".equals(workspace))
        {
            sb.append(workspace);
            sb.append("--");
        }
        // The environment must be written whenever a workspace was. Otherwise "ws--hub1--team1"
        // would have three segments, and getEnvironmentNamespaceFromTeamNamespace would read "ws"
        // as the environment.
        if (!"default".equals(workspace) || !"default".equals(environment))
        {
            sb.append(environment);
            sb.append("--");
        }

        sb.append(hub);
        sb.append("--");
        sb.append(team);

        return sb.toString();
    }

    /**
     * The getters below read this id from its end, so a hub or team containing "--" would shift
     * their results.
     */
    public static String buildTeamResourceId(String hub, String team, String resourceName)
    {
        return hub + "--" + team + "--" + resourceName;
    }

    public static String getTeamResourceName(String teamResourceId)
    {
        // "hub1--team1--api" gives "api". With more segments the last one still wins, and with
        // fewer than three the result is "unknown".
        String[] tokens = teamResourceId.split("--");

        return tokens.length > 2
                ? tokens[tokens.length - 1]
                : "unknown";
    }

    public static String getHubName(String teamResourceId)
    {
        // The third segment from the end: "hub1--team1--api" gives "hub1", and
        // "a--hub1--team1--api" also gives "hub1".
        String[] tokens = teamResourceId.split("--");

        return tokens.length > 2
                ? tokens[tokens.length - 3]
                : "unknown";
    }

    public static String getTeamName(String teamResourceId)
    {
        String[] tokens = teamResourceId.split("--");

        // Needs only two segments, so "team1--api" gives "team1" while getHubName returns
        // "unknown" for the same id.
        return tokens.length > 1
                ? tokens[tokens.length - 2]
                : "unknown";
    }

    /* tokens */
    public static void resetAdminToken(ResourceStore store, Team team)
    {
        // Only the secret is recreated; the team status is not touched, unlike in
        // resetDeployerToken.
        resetToken(store, team, "tcp-admin");
    }

    public static void resetDeployerToken(ResourceStore store, Team team)
    {
        try
        {
            resetToken(store, team, "tcp-deployer");

            // removed token from status
            team.changeProcessingState(Resource.ProcessingState.pending);
            // The team status must be non-null here. The pending state and placeholder are
            // persisted by updateStatus, and any failure, including one from resetToken, is
            // wrapped once more with this method's message.
            team.getStatus().setDeployerToken("pending");

            store.updateStatus(team);
        }
        catch (Exception e)
        {
            throw Util.throwx(e, "can't reset deployer-token for team #2 in store #1", store, team);
        }
    }

    public static void resetOperatorToken(ResourceStore store, Team team)
    {
        resetToken(store, team, "tcp-operator");
    }

    private static void resetToken(ResourceStore store, Team team, String name)
    {
        try
        {
            // A store that is not Kubernetes-backed yields null. The error thrown then is caught
            // by the catch below and wrapped a second time.
            KubernetesResourceStore kubernetesStore = KubernetesUtil.getKubernetesStore(store);
            if (kubernetesStore == null) throw Util.throwx("Store #1 is not a Kubernetes-ResourceStore", store);

            // recreate secret
            String namespace = team.getStatus().getNamespace();
            recreateSecret(kubernetesStore, name, namespace);
        }
        catch (Exception e)
        {
            throw Util.throwx(e, "can't reset " + name + "-token of team #2 in store #1", store, team);
        }
    }

    public static void recreateSecret(KubernetesResourceStore store, String serviceAccountName, String serviceAccountNamespace)
    {
        try
        {
            // When no Secret exists, nothing is deleted and the method returns at once without
            // waiting.
            Secret s = KubernetesUtil.getSecret(store, serviceAccountName, serviceAccountNamespace);

            if (s != null)
            {
                // remember name
                String oldSecretName = s.getMetadata().getName();

                // delete Secret
                store.getClient().secrets().delete(s);

                // wait for re-creation...
                long sleep = 1000;
                // 600000 ms / 1000 ms gives 600 polls, about ten minutes. When no differently
                // named Secret shows up in that time, the loop ends and the method returns without
                // throwing.
                int timeout = 600000;
                int retry = (int) (timeout / sleep);

                for (int i = 0; i < retry; i++)
                {
                    try
                    {
                        s = KubernetesUtil.getSecret(store, serviceAccountName, serviceAccountNamespace);
                        // The new Secret is recognised only by a name differing from the deleted
                        // one, so finding the old Secret still present counts as not yet
                        // recreated.
                        if (s != null && StringUtil.isNotEquals(s.getMetadata().getName(), oldSecretName))
                        {
                            return;
                        }
                    }
                    catch (Exception x)
                    {
                        // ignore to repeat
                    }

                    log.info(
                            Util.msg(
                                    "Waiting for Secret of ServiceAccount #1 in namespace #2 is created by Service-Account Operator",
                                    serviceAccountName,
                                    serviceAccountNamespace));
                    // An InterruptedException from sleeping reaches the outer catch and is
                    // rethrown wrapped with the store and account.
                    Thread.sleep(sleep);
                }
            }
        }
        catch (Exception e)
        {
            throw Util.throwx(e,
                    "can't recreate Secret for ServiceAccount #2 in namespace #3 in store #1",
                    store,
                    serviceAccountName,
                    serviceAccountNamespace);
        }
    }
}
