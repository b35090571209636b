/*
 * Turns a team and a set of application names into a TeamInfo resource named after the team's hub
 * and name. Each name is looked up as a Rover in the team's status namespace. A found Rover goes
 * through a Rover2ApplicationInfoTrafo that shares this trafo's store. A name with no Rover still
 * gets an entry, so the result lists one application per requested name, in the set's iteration
 * order. Any failure is rethrown wrapped with the team.
 */
package de.meldalio.ei.rover.core.resource.teaminfo.trafo;

import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.api.resource.teaminfo.model.ApplicationInfo;
import de.meldalio.ei.rover.api.resource.teaminfo.model.TeamInfo;
import de.meldalio.ei.rover.core.foundation.RoverTrafo;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Team2TeamInfoTrafo extends RoverTrafo {

	private static final Logger log = LoggerFactory.getLogger(Team2TeamInfoTrafo.class);
	
	public TeamInfo transform(Team t, Set<String> applicationNames) {
		try {
			TeamInfo tai = new TeamInfo();
			// Hub and team name are joined with "--": hub "h1" and team "t1" give the name
			// "h1--t1".
			tai.getMetadata().setName(t.getSpec().getHub() + "--" + t.getSpec().getName());
			tai.getMetadata().setNamespace(t.getNamespace());
			// The environment is read through this trafo's store, so a store must be attached
			// before transform is called.
			Environment e = t.getEnvironment(getStore(), true);
			tai.setEnvironment(e.getSpec().getName());
			tai.setHub(t.getSpec().getHub());
			tai.setTeam(t.getSpec().getName());
			// A single sub-trafo is created per call, bound to the same store, and reused for
			// every application name.
			Rover2ApplicationInfoTrafo r2ai = (Rover2ApplicationInfoTrafo) new Rover2ApplicationInfoTrafo().withStore(getStore());
			for (String applicationName : applicationNames) {
				// Rovers are searched in the team's status namespace, not in the namespace copied
				// into the TeamInfo metadata.
				Rover r = (Rover) getStore().get(Rover.class, t.getStatus().getNamespace(), applicationName);
				ApplicationInfo ai;
				// An absent Rover becomes a placeholder entry with status "missing", so the
				// requested name still appears.
				if (r == null) {
					ai = new ApplicationInfo();
					ai.setName(applicationName);
					ai.setStatus("missing");
				} else {
					ai = r2ai.transform(r);
					// A Rover that cannot be transformed yields an entry with status "failed" and
					// the requested name set.
					if (ai == null) {
						ai = new ApplicationInfo();
						ai.setName(applicationName);
						ai.setStatus("failed");
					}
				}
				tai.getApplications().add(ai);
			}
			return tai;
		} catch (Exception x) {
			throw Util.throwx(x, "Can't create info for Team #1", t);
		}
	}
}
