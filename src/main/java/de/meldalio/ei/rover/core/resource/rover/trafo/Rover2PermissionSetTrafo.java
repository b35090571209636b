/*
 * Builds the PermissionSet resource for a rover from its authorization entries. The set lives in
 * the namespace of the rover's zone, not the rover's own namespace, and carries the rover's team
 * labels and the zone's permission provider. Each entry is read in one of three forms: a resource
 * with per-role permissions, a role with per-resource permissions, or role, resource and actions
 * given together. Each form yields one or more Permission rows. A malformed entry throws inside
 * the loop, so the whole transform goes to failure rather than returning a partial set.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;
import de.meldalio.ei.permission.api.resource.permissionset.model.Permission;
import de.meldalio.ei.permission.api.resource.permissionset.model.PermissionSet;
import de.meldalio.ei.permission.api.resource.permissionset.model.PermissionSetRef;
import de.meldalio.ei.permission.api.resource.permissionset.model.PermissionSetSpec;
import de.meldalio.ei.rover.api.resource.rover.model.Authorization;
import de.meldalio.ei.rover.api.resource.rover.model.Role;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;

import java.util.List;

@TrafoSource(Rover.class)
@TrafoTarget(PermissionSet.class)
public class Rover2PermissionSetTrafo extends AbstractRoverTrafo {

  public Rover2PermissionSetTrafo(Rover r, Zone z) {
    super(r, z);
  }

  public PermissionSet transform() {
    try {
      Rover r = this.getRover();

      List<Authorization> a = r.getSpec().getAuthorization();

      TeamNamespace tns = new TeamNamespace(r.getNamespace());
      // The name is hub, team and rover name joined by two dashes, e.g. hub "h1", team "t1" and
      // rover "app" give "h1--t1--app". The prefix keeps sets apart because sets from different
      // team namespaces share the zone namespace.
      String name = tns.getHub() + "--" + tns.getTeam() + "--" + r.getName();
      String nameSpace = r.getZone(getStore(), true).getZoneNamespace();
      PermissionSetRef _psr = new PermissionSetRef().withName(name).withNamespace(nameSpace);

      PermissionSet _ps = buildModifiableResource(getStore(), _psr, r);
      _ps.addLabels(new TeamNamespace(r.getNamespace()).getLabels());

      PermissionSetSpec _pss = _ps.getSpec();

      _pss.setPermissionProvider(r.getZone(getStore()).getPermissionProviderRef());

      for (Authorization ae : a) {
        // Role is missing, model is resource based
        if (ae.getResource() != null && ae.getRole() == null) {
          // This entry sets a resource but no role. Each Role under permissions must name both
          // role and actions, and one Permission is added per such Role.
          if (ae.getPermissions() != null) {
            for (Role role : ae.getPermissions()) {
              if (role.getActions() != null && role.getRole() != null) {
                Permission p = new Permission();
                p.setResource(ae.getResource());
                p.setRole(role.getRole());
                p.setActions(role.getActions());
                _pss.getPermissions().add(p);
              } else
                throw new Exception(ae.getResource() + " : missing element 'actions' or 'role' in 'permissions:'");
            }
          } else
            throw new Exception(ae.getResource() + " : empty 'permissions:'");
        }
        // Resource is missing, model is role based
        else if (ae.getRole() != null && ae.getResource() == null) {
          // This is the mirror case: a role is given and the resource is missing, so each listed
          // Role must supply resource and actions.
          if (ae.getPermissions() != null) {
            for (Role role : ae.getPermissions()) {
              if (role.getActions() != null && role.getResource() != null) {
                Permission p = new Permission();
                p.setRole(ae.getRole());
                p.setResource(role.getResource());
                p.setActions(role.getActions());
                _pss.getPermissions().add(p);
              } else
                throw new Exception(ae.getRole() + " : missing element 'actions' or 'resource' in 'permissions:'");
            }
          } else
            throw new Exception(ae.getRole() + " : empty 'permissions:'");
        }
        // Role, resource and actions all set
        else if (ae.getRole() != null && ae.getResource() != null && ae.getActions() != null) {
          // This is reached only when both role and resource are set and actions is set too. An
          // entry with role and resource but no actions, or with neither role nor resource, is
          // rejected by the throw below.
          Permission p = new Permission();
          p.setRole(ae.getRole());
          p.setResource(ae.getResource());
          p.setActions(ae.getActions());
          _pss.getPermissions().add(p);
        } else
          throw new Exception("Permissions unmatched format or empty values");


      }
      return _ps;
    } catch (OutdatedSourceException x) {
      throw x;
    } catch (Exception x) {
      return failure(getRover(), x, "can't transform");
    }
  }

}
