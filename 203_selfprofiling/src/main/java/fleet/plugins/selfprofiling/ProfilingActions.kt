/*
 * Builds the frontend's profiling and diagnostics actions, plus helpers that write a heap dump and
 * open a captured snapshot. Each action builder registers its id and title and marks the action as
 * allowed for the supervisor. It then reads the window and file managers as optional action data
 * and hands them, with the plugin scope, to a closure object. That closure holds the behaviour,
 * run through dynamic or callback. An active session is one for which a ProfilerEntity exists.
 */
package fleet.plugins.selfprofiling

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.ui.help.HelpActionId
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.profiling.core.generateProfileFilename
import fleet.profiling.core.idea.MemoryDumpHelper
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import elnovia.model.Action
import elnovia.model.CommonDataKeys
import elnovia.model.buildAction
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl

/**
 * True when singleOrNull finds a ProfilerEntity, which the start dialog creates.
 */
fun isProfilingSessionActive(): Boolean = ProfilerEntity.singleOrNull() != null

fun startStopProfilingAction(pluginScope: PluginScope): Action = buildAction(HelpActionId.TriggerProfiling.id, "Start/Stop Frontend Profiling") {
  allowSupervisor()
  // Both managers are optional, so the closure receives them possibly null.
  val windowManager = optional(CommonDataKeys.windowManagerActionDataKey)
  val fileManager = optional(CommonDataKeys.fileManagerActionDataKey)
  dynamic(ProfilingActionsStartStopProfilingActionClosure1x1(windowManager, pluginScope, fileManager))
}

fun startupProfilingAction(): Action = buildAction(HelpActionId.ProfileStartup.id, "Profile Frontend Startup…", ProfilingActionsStartupProfilingActionClosure)

fun takeDiagSnapshotsAction(pluginScope: PluginScope): Action = buildAction(HelpActionId.DiagSnapshots.id, "Capture Frontend Diagnostics Snapshots") {
  val fileManager = optional(CommonDataKeys.fileManagerActionDataKey)
  allowSupervisor()
  dynamic(ProfilingActionsTakeDiagSnapshotsActionClosure1x1(pluginScope, fileManager))
}

fun captureMemSnapshotAction(pluginScope: PluginScope): Action = buildAction(HelpActionId.CaptureMemSnapshot.id, "Capture Frontend Memory Snapshot") {
  allowSupervisor()
  val fileManager = optional(CommonDataKeys.fileManagerActionDataKey)
  // Unlike the other actions, this one hands its closure to callback instead of dynamic.
  callback(ProfilingActionsCaptureMemSnapshotActionClosure1x1(pluginScope, fileManager))
}

/**
 * When dumps are unavailable, runs a change through the closure and returns null without writing
 * anything. Otherwise it writes the dump to toDir/<generated name>.hprof and returns that path.
 */
internal suspend fun captureMemProfile(toDir: Path): Path? =
  if (!MemoryDumpHelper.memoryDumpAvailable()) {
    change(ProfilingActionsCaptureMemProfileClosure2)
    null
  }
  else toDir.resolve("${generateProfileFilename()}.hprof").also {
    MemoryDumpHelper.captureMemoryDump(it.toString())
  }

internal fun openPerformanceSnapshot(resultPath: Path, windowManager: WindowManager) {
  try {
    // use closes the directory stream, which holds an open directory handle until closed.
    Files.list(resultPath).use {
      // findAny opens at most one matching file, with no guaranteed choice among several matches.
      // Any IOException from listing or URL conversion is swallowed, so nothing opens.
      it.filter(ProfilingActionsOpenPerformanceSnapshotClosure1x1).findAny().ifPresent { p ->
        val jfrSnapshot = p.toFile()
        windowManager.openUrl(jfrSnapshot.toURI().toURL().toString())
      }
    }
  }
  catch (_: IOException) {
  }
}
