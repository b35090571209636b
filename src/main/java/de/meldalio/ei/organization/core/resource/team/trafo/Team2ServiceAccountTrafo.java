/*
 * Builds a service account with a fixed name in the namespace recorded in the team status, logs
 * it, and writes it as YAML at debug level. Errors other than an outdated source go to failure.
 */
package de.meldalio.ei.organization.core.resource.team.trafo;

import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.resource.store.k8s.ServiceAccount;
import de.meldalio.ei.foundation.resource.store.k8s.ServiceAccountRef;
import de.meldalio.ei.foundation.utilities.Log;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.organization.api.resource.team.model.Team;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Team2ServiceAccountTrafo extends TeamTrafo
{

   private static final Logger log = LoggerFactory.getLogger(Team2ServiceAccountTrafo.class);

   public ServiceAccount transform(Team t)
   {
      try
      {
         // The name is fixed, so every team namespace gets the same single account from this
         // transform.
         String name = "tcp-deployer";
         String namespace = t.getStatus().getNamespace();
         ServiceAccountRef _sar = new ServiceAccountRef().withNamespace(namespace).withName(name);
         ServiceAccount _sa = buildModifiableResource(getStore(), _sar, t, t);

         Log.info(log, "ServiceAccount #1 created", _sa);
         log.debug(YamlUtil.toString(_sa));
         return _sa;
      }
      catch (OutdatedSourceException x)
      {
         throw x;
      }
      catch (Exception x)
      {
         return failure(t, x);
      }
   }

}
