package de.meldalio.ei.approval.api.store;

import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.approval.api.resource.approvalexpiration.model.ApprovalExpiration;
import de.meldalio.ei.approval.api.resource.approvallog.model.ApprovalLog;
import de.meldalio.ei.approval.api.resource.approvallog.model.ApprovalLogEntry;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;

public class ApprovalRegressionResourceObfuscator extends ResourceObfuscatorImpl {
    @Override
    public Resource obfuscateResource(Resource r) {
        if (r instanceof Approval)
            obfuscate((Approval) r);
        if (r instanceof ApprovalLog)
            obfuscate((ApprovalLog) r);
        if (r instanceof ApprovalExpiration)
            obfuscate((ApprovalExpiration) r);
        return r;
    }

    public void obfuscate(Approval r) {
        // The fully qualified name is needed because this ApprovalLog from the approval model
        // package is a different type from the ApprovalLog resource imported above.
        for (de.meldalio.ei.approval.api.resource.approval.model.ApprovalLog al: r.getSpec().getLog())
            al.setTimestamp(obfuscate(al.getTimestamp()));
        r.getSpec().setTimestamp(obfuscate(r.getSpec().getTimestamp()));
        // Status may be null and is only touched when present, while the spec is used without a
        // check.
        if (r.getStatus() != null) {
            r.getStatus().setProcessedApprovalTimestamp(obfuscate(r.getStatus().getProcessedApprovalTimestamp()));
        }
    }

    public void obfuscate(ApprovalLog r) {
        for (ApprovalLogEntry ale: r.getSpec().getEntries())
            ale.setTimestamp(obfuscate(ale.getTimestamp()));
    }

    public void obfuscate(ApprovalExpiration r) {
        r.getSpec().setExpiration(obfuscate(r.getSpec().getExpiration()));
        r.getSpec().setWeeklyReminder(obfuscate(r.getSpec().getWeeklyReminder()));
        r.getSpec().setDailyReminder(obfuscate(r.getSpec().getDailyReminder()));

        if (r.getStatus() != null) {
            r.getStatus().setLastReminder(obfuscate(r.getStatus().getLastReminder()));
        }
    }
}
