package de.meldalio.ei.foundation.utilities;

/**
 * Reports progress of a long running task and tells whether it was canceled.
 */
public interface ProgressMonitor {

	public void subTask(String name);

	public boolean isCanceled();
}
