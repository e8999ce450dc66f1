/*
 * Builds the frontend profiling, diagnostics and memory snapshot actions and the helpers they
 * share. The start/stop action branches on whether a profiler entity exists. With none, it makes
 * sure a parameters entity exists and opens its dialog; otherwise it stops the session. The
 * diagnostics action runs a fixed series of collectors, then zips the combined result and posts a
 * notification with a reveal link. The memory action writes a heap dump into the downloads folder
 * through captureMemProfile and, on success, hands the path to CaptureMemSnapshotNotification.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.frontend.ui.help.HelpActionId
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.profiling.core.generateProfileFilename
import fleet.profiling.core.idea.MemoryDumpHelper
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.CommonDataKeys
import elnovia.model.buildAction
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.revealFileInManager

/**
 * True when ProfilerEntity.singleOrNull() finds an entity; both profiling actions read it inside
 * change before acting.
 */
val isProfilingSessionActive: Boolean
  get() = ProfilerEntity.singleOrNull() != null

fun startStopProfilingAction(pluginScope: PluginScope): Action = buildAction(HelpActionId.TriggerProfiling.id, "Start/Stop Frontend Profiling") {
  allowSupervisor()
  val windowManager = optional(CommonDataKeys.windowManagerActionDataKey)
  val fileManager = optional(CommonDataKeys.fileManagerActionDataKey)
  dynamic {
    change {
      if (!isProfilingSessionActive) {
        // Ensures the parameters entity exists before the dialog opens; the returned entity is not
        // used here.
        getOrCreateProfilingParameters(pluginScope)
        showDialog(ProfilingParametersDialogOptions, "FUCUSB")
      }
      else {
        stopProfiling(pluginScope, windowManager, fileManager)
      }
    }
  }
}

/**
 * Reuses an existing entity, so repeated calls do not create a second one. A new entity takes the
 * saved options, falling back per field to the defaults joined with PARAM_SEPARATOR. For example,
 * a saved start string with no saved stop string keeps that start string and uses the default stop
 * options.
 */
fun ChangeScope.getOrCreateProfilingParameters(pluginScope: PluginScope): ProfilingParametersDialogOptions {
  return ProfilingParametersDialogOptions.singleOrNull() ?: new(ProfilingParametersDialogOptions) {
    val (start, stop) = pluginScope.loadOptions()
    set(ProfilingParametersDialogOptions.startOptionsAttr, start ?: DEFAULT_START_OPTIONS.joinToString(PARAM_SEPARATOR))
    set(ProfilingParametersDialogOptions.stopOptionsAttr, stop ?: DEFAULT_STOP_OPTIONS.joinToString(PARAM_SEPARATOR))
  }
}

/**
 * Launches its own coroutine from the callback and shows nothing while a session is active.
 */
fun startupProfilingAction(): Action = buildAction(HelpActionId.ProfileStartup.id, "Profile Frontend Startup\u2026") {
  callback {
    coroutineScope.launch {
      change {
        if (!isProfilingSessionActive) {
          showDialog(IdSettingsDialogOptions, "FUCUSB")
        }
      }
    }
  }
}

fun takeDiagSnapshotsAction(pluginScope: PluginScope): Action = buildAction(HelpActionId.DiagSnapshots.id, "Capture Frontend Diagnostics Snapshots") {
  val fileManager = optional(CommonDataKeys.fileManagerActionDataKey)
  allowSupervisor()
  dynamic {
    pluginScope.launch {
      // Exactly one of the JCEF or Swing font collectors runs, chosen by isJcefAvailable.
      if (isJcefAvailable) {
        // invoke jcef diag
        with(jcefClientDiagExt) { collectDiag() }
      }
      else {
        // invoke swing diag
        with(hostFontPropertiesExt) { collectDiag() }
      }
      with(rdOperationDiagExt) {
        collectDiag()
      }
      with(frontendOpsDiagExt) {
        collectDiag()
      }
      with(globalThrottlerDiagExt) {
        collectDiag()
      }
      // Kernel metrics are collected only while FrontendRhizomeStats is enabled.
      if (FrontendRhizomeStats.isEnabled) {
        with(kernelMetricsDiagExt) {
          collectDiag()
        }
      }
      with(profilingLauncherExt) {
        collectDiag()
      }
      with(frontendMemoryDiagExt) { collectDiag() }
      with(kernelMemoryDiagExt) { collectDiag() }
      with(eelApiDiagExt) { collectDiag() }

      // Runs after every collectDiag call above; zipping and the notification then happen inside a
      // single change.
      val diag = buildFullDiag()
      change {
        val resultPath = zipDiag(diag)
        // The notification is wrapped in a function object and applied at once to this change
        // scope.
        val alert = object : (ChangeScope) -> Unit {
          override fun invoke(changeScope: ChangeScope) {
            changeScope.showNotification(appInfoCategory,
                                         "Diagnostics snapshots",
                                         NotificationIcon.info,
                                         "Diagnostics snapshots are written to ",
                                         links = listOf(NotificationLinkDefault(resultPath.toString()) {
                                           pluginScope.launch {
                                             // Calls fileManager() directly, unlike the memory
                                             // snapshot notification, which resolves the
                                             // requirement through the perform scope.
                                             fileManager().revealFileInManager(resultPath)
                                           }
                                         }))
          }
        }
        alert(this)
      }
    }
  }
}

fun captureMemSnapshotAction(pluginScope: PluginScope): Action = buildAction(HelpActionId.CaptureMemSnapshot.id, "Capture Frontend Memory Snapshot") {
  allowSupervisor()
  val fileManager = optional(CommonDataKeys.fileManagerActionDataKey)
  callback {
    pluginScope.launch {
      val toDownloads: Path = fileManager().pathToDownloads()
      val hprofFile: Path? = captureMemProfile(toDownloads)
      // Null means no dump could be taken and captureMemProfile has already shown an error, so
      // nothing more is shown.
      if (hprofFile != null) {
        // this@callback becomes the perform scope the notification later uses to resolve the file
        // manager.
        change(CaptureMemSnapshotNotification(hprofFile, pluginScope, this@callback, fileManager))
      }
    }
  }
}

/**
 * Posts an error notification and returns null when heap dumps are unavailable. Otherwise it
 * captures the dump and returns its path.
 */
internal suspend fun captureMemProfile(toDir: Path): Path? {
  if (!MemoryDumpHelper.memoryDumpAvailable()) {
    change {
      showNotification(profilingCategory,
                       "Can't create heap dump",
                       NotificationIcon.error,
                       "HotSpotDiagnosticMXBean is not available")
    }
    return null
  }
  // A generated name N gives the path toDir/N.hprof.
  val hprofFile = toDir.resolve("${generateProfileFilename()}.hprof")
  MemoryDumpHelper.captureMemoryDump(hprofFile.toString())
  return hprofFile
}

/**
 * Opens at most one file from resultPath that passes isPerformanceSnapshotFile, picked by findAny,
 * as a file URL. The stream is closed by use, and any IOException in the try is swallowed, so the
 * caller never sees a failure.
 */
internal fun openPerformanceSnapshot(resultPath: Path, windowManager: WindowManager) {
  try {
    Files.list(resultPath).use { stream ->
      stream.filter {
        it.isPerformanceSnapshotFile()
      }.findAny().ifPresent {
        windowManager.openUrl(it.toFile().toURI().toURL().toString())
      }
    }
  }
  catch (e: IOException) {
    // ignore
  }
}
