/*
 * Builds the next version of a resource's change log for one action, keeping entries newest first
 * and trimmed to a retention count. It reads the stored log, returns null when the action adds
 * nothing new, copies the surviving old entries into a fresh modifiable log, and then puts a new
 * entry at the front. Unless the action is a delete, the new entry carries the generation and a
 * map of the spec without excluded top-level keys. OutdatedSourceException is rethrown; every
 * other exception becomes the result of failure(...).
 */
package de.meldalio.ei.foundation.resource.roof.resourcelog.trafo;

import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.log.ResourceLogger.Action;
import de.meldalio.ei.foundation.resource.roof.resourcelog.model.ResourceLog;
import de.meldalio.ei.foundation.resource.roof.resourcelog.model.ResourceLogEntry;
import de.meldalio.ei.foundation.resource.roof.resourcelog.model.ResourceLogRef;
import de.meldalio.ei.foundation.resource.store.DomainLabel;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.resource.store.StateLabel;
import de.meldalio.ei.foundation.resource.store.impl.GenericResourceRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.resource.trafo.impl.ResourceTrafoImpl;
import de.meldalio.ei.foundation.utilities.base.YamlUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

@TrafoTarget(ResourceLog.class)
public class Resource2ResourceLogTrafo extends ResourceTrafoImpl {
	public ResourceLog transform(ResourceImpl r, Action action, final int retentionEntriesCount,
			final List<String> excludedProperties) {
		try {
			ResourceLogRef _rlr = ResourceLog.buildLogRef(r);
			ResourceLog _orl = getStore().get(_rlr);
			ResourceLogEntry _lastEntry = null;
			final boolean deleted = action == Action.DELETED;

			// Index 0 is the newest entry, because new entries are always inserted at the front
			// below.
			if (_orl != null && !_orl.getSpec().getEntries().isEmpty()) {
				_lastEntry = _orl.getSpec().getEntries().get(0);

				// A delete that follows a logged delete returns null. So does a non-delete when
				// the last entry has a generation that compares equal to the resource's. Either
				// way the stored log is left unchanged.
				if (deleted && _lastEntry.getAction() == Action.DELETED) {
					return null;
				} else if (!deleted && _lastEntry.getGeneration() != null
						&& r.getGeneration() == _lastEntry.getGeneration()) {
					return null;
				}
			}

			ResourceLog _rl = buildModifiableResource(getStore(), _rlr, r, r);

			_rl.addLabel(DomainLabel.getDomainLabelName(), DomainLabel.buildDomainLabel(r));
			_rl.addLabel(StateLabel.getStateLabelName(), action.toString());
			_rl.getSpec().setResource(new GenericResourceRef().with(r));

			if (_orl != null) {
				int oldEntries = _orl.getSpec().getEntries().size();
				// Keeps one slot free for the new entry. With retention 5 and 8 old entries, 4 are
				// copied and the new one makes 5. With retention 0 the bound is -1, so nothing is
				// copied. A negative retention keeps every old entry.
				int entries = retentionEntriesCount < 0 ? oldEntries : Math.min(retentionEntriesCount - 1, oldEntries);

				for (int i = 0; i < entries; i++) {
					_rl.getSpec().getEntries().add(_orl.getSpec().getEntries().get(i));
				}
			}

			ResourceLogEntry _entry = new ResourceLogEntry();

			_entry.setTimestamp(new Date());
			_entry.setAction(action);

			if (!deleted) {
				_entry.setGeneration(r.getGeneration());

				// Listing "spec" itself leaves the entry with no spec snapshot at all.
				if (!excludedProperties.contains("spec")) {
					_entry.setSpec(YamlUtil.getObjectMapper().convertValue(r.spec(), HashMap.class));

					// loop on all remaining excludedProperties and remove them from _entry.spec map
					for (String ep : excludedProperties) {
						// Only top-level keys are removed. "spec.replicas" removes key "replicas",
						// but "spec.a.b" looks for a literal key "a.b".
						if (ep.startsWith("spec.")) {
							ep = ep.substring("spec.".length());
							_entry.getSpec().remove(ep);
						}
					}

					// TODO if we want to support nested maps, we need a JsonExcluder...
				}
			}

			// Inserting at 0 keeps the newest-first order that the duplicate check above relies
			// on.
			_rl.getSpec().getEntries().add(0, _entry);

			return _rl;
		} catch (OutdatedSourceException x) {
			// Passed through unchanged, so callers can react to a stale source instead of
			// receiving a failure result.
			throw x;
		} catch (Exception x) {
			return failure(r, x);
		}
	}
}
