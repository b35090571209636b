/*
 * Turns a team into a Kubernetes namespace whose name and labels come from TeamNamespace and which
 * is marked as sourced from that team. A team without a hub is rejected before anything is built.
 */
package de.meldalio.ei.organization.core.resource.team.trafo;

import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.k8s.Namespace;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;

import io.fabric8.kubernetes.api.model.ObjectMeta;

@TrafoSource(Team.class)
@TrafoTarget(Namespace.class)
public class Team2NamespaceTrafo extends TeamTrafo
{

   public io.fabric8.kubernetes.api.model.Namespace transform(Team t)
   {
      try
      {
         // The namespace depends on the hub, so an empty hub aborts the transform through the
         // catch blocks below.
         if (StringUtil.isEmpty(t.getSpec().getHub()))
            throw Util.throwx("No hub specified in team #1", t);

         TeamNamespace tns = TeamNamespace.from(t);

         // create
         io.fabric8.kubernetes.api.model.Namespace ns = new io.fabric8.kubernetes.api.model.Namespace();
         // The metadata object has to exist before the name and labels can be written into it.
         ns.setMetadata(new ObjectMeta());
         ns.getMetadata().setName(tns.toString());
         ns.getMetadata().setLabels(tns.getLabels());

         // link the namespace to its source team
         ResourceUtil.setSource(ns, t);

         return ns;

      }
      catch (OutdatedSourceException x)
      {
         throw x;
      }
      catch (Exception x)
      {
         // Errors other than an outdated source end in failure, whose result is returned in place
         // of a namespace.
         return failure(t, x);
      }
   }

}
