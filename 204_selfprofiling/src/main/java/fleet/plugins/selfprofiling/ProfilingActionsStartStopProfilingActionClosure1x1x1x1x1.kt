/*
 * Stops an active profiler: if the profiler entity still exists, it is deleted and its handler and
 * stop options are returned to the caller.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.profiling.core.idea.AsyncProfilerHandler

internal class ProfilingActionsStartStopProfilingActionClosure1x1x1x1x1(private val pe: ProfilerEntity) : (ChangeScope) -> Pair<AsyncProfilerHandler?, String?> {
  override fun invoke(cs: ChangeScope): Pair<AsyncProfilerHandler?, String?> {
    // An entity that no longer exists yields a pair of nulls.
    if (!pe.exists()) return null to null
    if (logger.isDebugEnabled) logger.debug("Stopping profiler")
    // Both values are taken from the entity before it is deleted.
    val pHandler = pe.profiler
    val stopOptions = pe.stopOptions
    cs.delete(pe)
    return pHandler to stopOptions
  }
}
