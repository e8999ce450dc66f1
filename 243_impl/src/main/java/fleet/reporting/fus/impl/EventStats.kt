/*
 * Holds counters for use across threads: a last-period value, a global count, and per-group
 * counts, each in an atomic reference.
 */
package fleet.reporting.fus.impl

import fleet.util.AtomicRef
import java.util.concurrent.ConcurrentHashMap

internal class EventStats {
  val lastPeriod: AtomicRef<Long> = AtomicRef(0L)
  val globalCount: AtomicRef<Int> = AtomicRef(0)
  val countPerGroup: ConcurrentHashMap<String, AtomicRef<Int>> = ConcurrentHashMap()
}
