/*
 * Toggles self-profiling. When no ProfilerEntity exists, a change transaction reuses or creates
 * the single dialog-options entity and shows the parameters dialog in the last focused window.
 * When one exists, a change closure returns its handler and stop options, and profiling is stopped
 * outside that transaction. The snapshot path then goes to a second change closure, and the
 * snapshot is opened through the window manager if one is available.
 */
package fleet.plugins.selfprofiling

import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showDialog
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager

internal class ProfilingActionsStartStopProfilingActionClosure1x1x1x1(
    private val performScope: PerformScope,
    private val windowManagerReq: Requirement<WindowManager?>,
    private val pluginScope: PluginScope,
    private val fileManagerReq: Requirement<FileManager?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        when (val profiler = ProfilerEntity.singleOrNull()) {
            null -> change {
                val dialogOptions = ProfilingParametersDialogOptions.all()
                    .singleOrNull()
                // Reuse the existing options entity, or create one from saved or default options
                val realDialogOptions = dialogOptions ?: new(ProfilingParametersDialogOptions) {
                    // loadOptions yields a pair of nullable strings: start options first, stop
                    // options second; each null falls back to its default list joined with
                    // PARAM_SEPARATOR.
                    val lastInput = loadOptions(pluginScope)

                    it[ProfilingParametersDialogOptions.startOptionsAttr] =
                        lastInput.first ?: DEFAULT_START_OPTIONS.joinToString(PARAM_SEPARATOR)
                    it[ProfilingParametersDialogOptions.stopOptionsAttr] =
                        lastInput.second ?: DEFAULT_STOP_OPTIONS.joinToString(PARAM_SEPARATOR)
                }

                val dialogInit = ProfilingActionsStartStopProfilingActionDialogClosure1x1x1x1x3x1(realDialogOptions)
                val dialog = new(ProfilingParametersDialog::class) { dialogInit(this) }

                showDialog(lastFocusedWindow(), dialog)
            }
            else -> {
                val (profilerHandler, realStopOptions) =
                    change(ProfilingActionsStartStopProfilingActionClosure1x1x1x1x1(profiler))
                // A null handler ends the action before anything is stopped or opened.
                if (profilerHandler == null)
                    return
                // A non-null handler is expected to come with non-null stop options, and the !!
                // throws otherwise; each separated item is trimmed, so spaces around separators
                // are dropped.
                val stopOptions = realStopOptions!!.split(PARAM_SEPARATOR).map(String::trim)
                val path = profilerHandler.stopProfilingAsync(stopOptions)
                logger.debug { "Profiling stopped. Opening $path" }
                // The debug line above still logs a null path; without a path there is nothing to
                // record or open.
                if (path == null) return
                change(
                    ProfilingActionsStartStopProfilingActionClosure1x1x1x1x2x2(
                        path,
                        pluginScope,
                        performScope,
                        fileManagerReq
                    )
                )
                // If the requirement gives no window manager, the snapshot is not opened, although
                // the change above has already run.
                performScope.getValue(windowManagerReq)?.let { windowManager ->
                    openPerformanceSnapshot(path, windowManager)
                }
            }
        }
    }
}
