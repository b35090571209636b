/*
 * Builds a RoleBinding in the team's namespace that grants a named ClusterRole to one service
 * account in that same namespace. The binding is named from the team and the role, and errors
 * other than an outdated source are passed to failure.
 */
package de.meldalio.ei.organization.core.resource.team.trafo;

import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.resource.store.k8s.RoleBinding;
import de.meldalio.ei.foundation.resource.store.k8s.RoleBindingRef;
import de.meldalio.ei.foundation.utilities.Log;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.organization.api.resource.team.model.Team;

import io.fabric8.kubernetes.api.model.rbac.RoleRef;
import io.fabric8.kubernetes.api.model.rbac.Subject;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Team2RoleBindingTrafo extends TeamTrafo
{

   private static final Logger log = LoggerFactory.getLogger(Team2RoleBindingTrafo.class);

   public RoleBinding transform(Team t, String clusterRoleName, String serviceAccountName)
   {
      try
      {
         // Example: team alpha and cluster role deployer give the name alpha--deployer, so each
         // role gets its own binding per team.
         String name = t.getName() + "--" + clusterRoleName;
         // The namespace comes from the team status, not from the team's own metadata.
         String namespace = t.getStatus().getNamespace();
         RoleBindingRef _rbr = new RoleBindingRef().withNamespace(namespace).withName(name);
         RoleBinding _rb = buildModifiableResource(getStore(), _rbr, t, t);

         _rb.setRoleRef(new RoleRef("rbac.authorization.k8s.io", "ClusterRole", clusterRoleName));

         // The subject list is replaced rather than extended, so the binding ends up with exactly
         // this one subject.
         _rb.setSubjects(new ArrayList<>());
         // Service accounts belong to the core API group, written as the empty string.
         _rb.getSubjects().add(new Subject("", "ServiceAccount", serviceAccountName, namespace));

         Log.info(log, "ClusterRoleBinding #1 created", _rb);
         log.trace(YamlUtil.toString(_rb));
         return _rb;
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
