/*
 * Turns a GitWatcher entry of a team into a GitWatcher resource in the team's namespace. transform
 * first checks URL, username and password, marking the team invalid for each gap, then derives a
 * Kubernetes name from the URL path plus a hash of URL, ref and paths. It copies the credentials
 * and the namespace labels into the spec and adds one file link per path that watches Rover,
 * ApiSpecification and EventSpecification resources. Those three types are also listed for
 * deletion together with the watcher.
 */
package de.meldalio.ei.organization.core.resource.team.trafo;

import de.meldalio.ei.environment.api.resource.activity.model.Activity;
import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.mando.api.resource.gitwatcher.model.FileLink;
import de.meldalio.ei.mando.api.resource.gitwatcher.model.GitWatcher;
import de.meldalio.ei.mando.api.resource.gitwatcher.model.GitWatcherRef;
import de.meldalio.ei.mando.api.resource.gitwatcher.model.GitWatcherSpec;
import de.meldalio.ei.mando.api.resource.gitwatcher.model.ResourceLink;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;

import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TrafoSource(Team.class)
@ResourceUsage(Activity.class)
@TrafoTarget(GitWatcher.class)
public class TeamGitWatcher2GitWatcherTrafo extends TeamTrafo
{

	private static final Logger log = LoggerFactory.getLogger(TeamGitWatcher2GitWatcherTrafo.class);

	public GitWatcher transform(Team t, de.meldalio.ei.organization.api.resource.team.model.GitWatcher gw)
	{
		try
		{
			// validate input
			String url;
			String repositoryUrl = gw.getRepositoryUrl();
			// Each check reports through setInvalid on the team, with a message and a hint for the
			// user.
			if (StringUtil.isEmpty(repositoryUrl))
				t.setInvalid(
					log,
					"No repositoryUrl specified in GitWatcher",
					"You must specify the URL to your git-repository, where to clone from"
				);
			if (!Util.isValidHttpUrl(repositoryUrl))
				t.setInvalid(
					log,
					"The repositoryUrl '" + repositoryUrl + "' is not valid",
					"You must specify the URL to your git-repository, where to clone from"
				);
			String username = gw.getUsername();
			if (StringUtil.isEmpty(username))
				t.setInvalid(
					log,
					"No username specified in GitWatcher to '" + repositoryUrl + "'",
					"You must specify the username for accessing your git-repository"
				);
			String password = gw.getPassword();
			if (StringUtil.isEmpty(password))
				t.setInvalid(
					log,
					"No password specified in GitWatcher to '" + repositoryUrl + "'",
					"You must specify the password for accessing your git-repository. In gitlab you have to create an access-token with read access to the api."
				);

			// create unique name
			URL u = new URL(repositoryUrl);
			// Only the path feeds the name, so host and query never appear in it.
			url = u.getPath();
			if (url.endsWith(".git")) // eliminate .git
				url = url.substring(0, url.length() - 4);

			// build a k8s name out of the URL path
			String[] tokens = url.substring(1).toLowerCase().split("/", -1);
			String name = null;
			// Tokens are joined from the last one backwards, so the repository name is always kept
			// and leading groups are dropped once the length limit is hit; the example yields
			// group--sub--repo.
			for (int i = tokens.length - 1; i >= 0; i--)
			{
				String token = tokens[i];
				if (name == null)
				{
					name = token;
				}
				else if (name.length() + token.length() > 150) // fill name with tokens up
														// to a maximum
														// len of 150
					break;
				else
					name = token + "--" + name;
			}

			// append a hash value to make it unique
			name += "--" + Util.sh1(gw.getRepositoryUrl() + "#" + gw.getRef() + "#" + gw.getPathes()).toLowerCase();

			// With the hash of URL, ref and paths appended to the name, watchers on one repository
			// but with other refs or paths get distinct names in the team's status namespace.
			GitWatcherRef _gwr = new GitWatcherRef().withNamespace(t.getStatus().getNamespace()).withName(name);
			GitWatcher _gw = buildModifiableResource(getStore(), _gwr, t, t);
			GitWatcherSpec _gws = _gw.getSpec();

			_gws.setRepositoryUrl(repositoryUrl);
			_gws.setUsername(username);
			_gws.setPassword(password);
			_gws.setNamespace(t.getStatus().getNamespace());

			// The labels of the team namespace are copied so the watcher carries the same labels.
			TeamNamespace tns = new TeamNamespace(t.getStatus().getNamespace());
			_gws.getLabels().putAll(tns.getLabels());

			// The same three ResourceInfo objects serve both as the watched types of each file
			// link and as the auto-deleted types.
			ResourceInfo riRover = new ResourceInfo("tcp.ei.meldalio.de/v1", "Rover");
			ResourceInfo riApiSpecification = new ResourceInfo("tcp.ei.meldalio.de/v1", "ApiSpecification");
			ResourceInfo riEventSpecification = new ResourceInfo("tcp.ei.meldalio.de/v1", "EventSpecification");

			List<String> pathes = gw.getPathes();
			// An empty path list gets one null entry, so the spec still has a single file link.
			if (pathes.isEmpty())
				pathes.add(null);
			for (String path : pathes)
			{
				FileLink fl = new FileLink();
				_gws.getFiles().add(fl);
				fl.setPath(path);

				ResourceLink rl = new ResourceLink();
				fl.getResources().add(rl);
				rl.getTypes().add(riRover);
				rl.getTypes().add(riApiSpecification);
				rl.getTypes().add(riEventSpecification);
			}

			// delete all resources created by gitwatcher when gitwatcher is
			// deleted
			_gws.getAutoDeletedTypes().add(riRover);
			_gws.getAutoDeletedTypes().add(riApiSpecification);
			_gws.getAutoDeletedTypes().add(riEventSpecification);

			return _gw;

		}
		catch (OutdatedSourceException x)
		{
			throw x;
		}
		catch (Exception x)
		{
			// Errors other than an outdated source, including a malformed repository URL, go to
			// failure.
			return failure(t, x);
		}

	}

}
