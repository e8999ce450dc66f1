/*
 * Builds the presenter for the start/stop frontend profiling action. The label depends on whether
 * a ProfilerEntity currently exists, and the callback passes the actual work to a coroutine
 * closure.
 */
package fleet.plugins.selfprofiling

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager

class ProfilingActionsStartStopProfilingActionClosure1x1(
  private val windowManager: Requirement<WindowManager?>,
  private val pluginScope: PluginScope,
  private val fileManager: Requirement<FileManager?>,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    // The label is recomputed each time the presenter runs, so it tracks the current profiler
    // state.
    val isProfiling = ProfilerEntity.singleOrNull() != null
    presenterScope.setName(if (isProfiling) "Stop Frontend Profiling" else "Start Frontend Profiling")
    presenterScope.callback { coroutineScope.launch(block = ProfilingActionsStartStopProfilingActionClosure1x1x1x1(this, windowManager, pluginScope, fileManager)) }
  }
}
