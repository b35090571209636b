/*
 * Hands out locks per key. getMonitor returns the same ReentrantLock-backed monitor for a key
 * while any caller still holds a reference to it, and a no-op monitor for an empty key. Callers
 * bracket their critical section with enter and leave.
 */
package de.meldalio.ei.foundation.utilities;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public interface Monitor {

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // Monitor
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  void enter();
  void leave();

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // Monitor.MonitorImpl
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  class MonitorImpl implements Monitor {

    /**
     * Reentrant: a thread may enter again, and must leave once per enter, from the same thread.
     */
    ReentrantLock lock = new ReentrantLock();

    public void enter() { lock.lock(); }
    public void leave() { lock.unlock(); }

  };

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // Monitor.DummyMonitor
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  class DummyMonitor implements Monitor {

    public void enter() {}
    public void leave() {}

  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // METHODS
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  Map<String,WeakReference<Monitor>> key2Monitor = new HashMap<>();

  /**
   * key2Monitor is implicitly static as an interface field; it is shared by all callers and
   * guarded by synchronizing on it. Entries hold monitors weakly, so an unused monitor can be
   * garbage-collected, and a later call then creates a fresh one for that key. Stale entries are
   * purged only when a lookup misses.
   */
  public static Monitor getMonitor(String key) {
    // Each call with an empty key gets its own no-op monitor, so such callers never wait on each
    // other.
    if (StringUtil.isEmpty(key)) return new DummyMonitor();
    synchronized (key2Monitor) {
      WeakReference<Monitor> mr = key2Monitor.get(key);
      Monitor m = (mr == null) ? null : mr.get();
      if (m == null) {
        key2Monitor.values().removeIf(r -> r.get() == null);
        m = new MonitorImpl();
        key2Monitor.put( key, new WeakReference<>(m) );
      }
      return m;
    }
  }

}
