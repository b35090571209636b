/*
 * Looks up the Approval attached to a resource in a ResourceStore and derives its state.
 * getApprovals filters the resource's namespace, getApproval narrows that to at most one match,
 * and getApprovalState turns a missing Approval into PENDING, which isGranted and isExpired build
 * on. Each level rewraps failures with Util.throwx.
 */
package de.meldalio.ei.approval.api.resource.approval.util;

import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalState;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.Collection;

public class ApprovalUtil {

    /**
     * Keeps Approvals in the resource's namespace that are not carbon copies and whose spec names
     * the same resource; a null context accepts any context, otherwise it must match exactly.
     */
    public static Collection<Approval> getApprovals(ResourceStore store, Resource r, String context) {
        try {
            return store.getAll(
                Approval.class,
                r.getNamespace(),
                null,
                a -> !a.isCarbonCopy() && r.isSame(a.getSpec().getResource()) && (context == null || context.equals(a.getSpec().getContext())));

        } catch (Exception e) {
            throw Util.throwx(e, "can't get Approvals for resource #1 from store #2", store, r);
        }
    }

    public static Approval getApproval(ResourceStore store, Resource r, String context) {
        try {
            Collection<Approval> as = getApprovals(store, r, context);
            // No match returns null instead of throwing, which getApprovalState reports as
            // PENDING.
            if (as.size() == 0)
                return null;
            // Several matches are an error; that exception is caught below and wrapped again.
            if (as.size() != 1)
                throw Util.throwx("Too many (#1) Approvals found for resource #2", as.size(), r);
            return as.iterator().next();

        } catch (Exception e) {
            throw Util.throwx(e, "can't get Approval for resource #1 from store #2", store, r);
        }
    }

    public static Approval getApproval(ResourceStore store, Resource r) {
        return getApproval(store, r, null);
    }

    public static ApprovalState getApprovalState(ResourceStore store, Resource r) {
        try {
            Approval a = getApproval(store, r);
            return getApprovalState(a);

        } catch (Exception e) {
            throw Util.throwx(e, "can't get ApprovalState for resource #1 from store #2", store, r);
        }
    }

    public static ApprovalState getApprovalState(Approval a) {
        return a != null ? a.getApprovalState() : ApprovalState.PENDING;
    }

    /**
     * EXPIRED counts as granted here, so an expired approval still passes; null never does.
     */
    public static boolean isGranted(Approval a) {
        return a != null && (getApprovalState(a) == ApprovalState.GRANTED || getApprovalState(a) == ApprovalState.EXPIRED);
    }

    /**
     * Kind "Deployment" and name "web" give "deployment--web".
     */
    public static String buildApprovalName(Resource r) {
        return r.getKind().toLowerCase() + "--" + r.getName();
    }

    public static boolean isExpired(Approval a) {
        return a != null && getApprovalState(a) == ApprovalState.EXPIRED;
    }
}
