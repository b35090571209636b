/*
 * Builds a notification mail for a team from the team and its environment. transform picks an
 * onboarded or updated status from the team's generation and loads the Environment named by the
 * team's namespace from the store. It fills a TeamMailTemplate with the environment name, a link,
 * the team and its members, then renders it into the text of a Mail that shares the team's
 * namespace and name.
 */
package de.meldalio.ei.organization.core.resource.team.trafo;

import de.meldalio.ei.environment.api.foundation.EnvironmentUtil;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.environment.api.resource.environment.util.EnvironmentNamespace;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.mail.api.resource.mail.model.Mail;
import de.meldalio.ei.mail.api.resource.mail.model.MailRef;
import de.meldalio.ei.mail.api.resource.mail.model.MailSpec;
import de.meldalio.ei.organization.api.resource.team.model.Team;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TrafoSource(Team.class)
@TrafoInfo(Environment.class)
@TrafoTarget(Mail.class)
public class Team2MailTrafo extends TeamTrafo
{

   private static final Logger log = LoggerFactory.getLogger(Team2MailTrafo.class);

   public Mail transform(Team team)
   {
      try
      {
         // Generation 1 counts as first creation and yields ONBOARDED; any other generation yields
         // UPDATED.
         TeamMailTemplate.Status status = team.getGeneration() == 1L ? TeamMailTemplate.Status.ONBOARDED : TeamMailTemplate.Status.UPDATED;
         EnvironmentNamespace ens = new EnvironmentNamespace(team.getNamespace());
         // The team namespace is parsed once, and its string form plus the environment part it
         // contains locate the Environment in the store.
         Environment e = (Environment) getStore().get(Environment.class, ens.toString(), ens.getEnvironment());

         TeamMailTemplate t = new TeamMailTemplate(status);
         t.setEnvironment(EnvironmentUtil.getEnvironmentName(e));
         t.setMissionControlUrl(EnvironmentUtil.getMissionControlUrl(e) + "/" + EnvironmentUtil.getEnvironmentName(e) + "/applications");
         t.setTeam(team.getName());
         // Each member becomes "name  (email)", with two spaces before the parenthesis.
         t.setTeamMember(team.getSpec().getMembers().stream().map(user -> user.getName() + "  (" + user.getEmail() + ")").collect(Collectors.toList()));

         // For environment prod, hub h, team n and status UPDATED, the subject is "[prod] Team h/n
         // updated".
         String subject = "[" + EnvironmentUtil.getEnvironmentName(e) + "] Team " + team.getSpec().getHub() + "/" + team.getSpec().getName() + " " + status.toString().toLowerCase();
         String email = team.getSpec().getEmail();
         // The mail takes the team's own namespace and name, so each team maps to one mail
         // resource.
         MailRef _mr = new MailRef().withNamespace(team.getNamespace()).withName(team.getName());
         Mail _m = buildModifiableResource(getStore(), _mr, team, team);
         MailSpec _ms = _m.getSpec();

         // The only recipient is the single address in the team spec.
         _ms.setTo(Arrays.asList(email));
         _ms.setSubject(subject);
         _ms.setText(t.parseTemplate());
         _ms.setFrom("noreply@notifications.example");

         return _m;
      }
      catch (OutdatedSourceException x)
      {
         // An outdated source is passed on unchanged instead of being reported as a failure.
         throw x;
      }
      catch (Exception x)
      {
         // Any other error is handed to failure, and no mail is returned.
         failure(team, x);
         return null;
      }
   }

}
