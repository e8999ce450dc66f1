/*
 * Sets up an experimental AppCDS startup optimization, but only when the dock supplies the dump
 * path and both executables. It then registers a notification category, a background worker that
 * suggests trying the feature while no dump file exists, and an internal action that builds the
 * dump. The action asks for confirmation in a dialog, then runs the class-list executable and then
 * the dump executable under a cancellable progress, stopping at the first nonzero exit. A failed
 * run reports its exit code and its deferred output readers through a failure notification.
 */
package fleet.plugins.devkit.frontend

import fleet.common.update
import fleet.common.withProgress
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.actions
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.waitFor
import java.nio.file.Path
import kotlin.io.path.notExists
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import kotlin.text.trimIndent

fun ContributionScope.appCds() {
  val pluginScope = contributorScope
  val appCdsFile = pluginScope.coroutineContext[DockPaths]?.getPath(DockPathKeys.appCDSDumpPath)
  val buildClassListExecutable = pluginScope.coroutineContext[DockPaths]?.getPath(DockPathKeys.appCDSBuildClassListExecutablePath)
  val dumpExecutable = pluginScope.coroutineContext[DockPaths]?.getPath(DockPathKeys.appCDSDumpExecutablePath)
  // All three paths must resolve; if any one is missing, nothing is registered, so neither the
  // suggestion nor the action appears.
  if (appCdsFile != null && buildClassListExecutable != null && dumpExecutable != null) {
    val notificationCategory = NotificationCategory(NotificationCategoryId("cds"), "AppCDS")
    notificationCategory(notificationCategory)
    // Suggest trying AppCDS as long as no dump exists yet
    worker("dump cds suggestion") {
      // The worker suspends until appCdsReady() holds, and the file check runs once after that, so
      // the suggestion is shown at most once per worker run.
      waitFor { appCdsReady() }
      if (appCdsFile.notExists()) {
        change {
          showNotification(
            notificationCategory,
            "Improve startup performance",
            NotificationIcon.info,
            "Try out the new startup performance optimization",
            true,
            NotificationButtonPrimary("Try Out") { _ -> appCdsTryOutAction() }
          )
        }
      }
    }
    actions(
      InternalAction(buildAction(ActionId("dump-app-cds"), "Dump AppCDS") {
        val window = required(FleetDataKeys.window)
        callback {
          // The work is launched in the plugin scope rather than run inside the callback, so the
          // dialog and both process runs are cancelled together with that scope.
          pluginScope.launch {
            buildAppCds(
              window.value,
              appCdsFile,
              buildClassListExecutable,
              dumpExecutable,
              notificationCategory,
              pluginScope
            )
          }
        }
      })
    )
  }
}

internal suspend fun buildAppCds(
  window: WindowEntity,
  appCdsFile: Path,
  buildClassListExecutable: Path,
  dumpExecutable: Path,
  notificationCategory: NotificationCategory,
  pluginScope: CoroutineScope,
) {
  val title = "Dump AppCDS?"
  val confirmationText = """
            This is experimental feature.
            It is equally likely speed up startup or to brick Fleet.
            
            If something goes wrong, please delete `${appCdsFile}` and report on the issue tracker.
            Do you want to continue?
          """.trimIndent()
  val selection = showAlertDialog(
    title,
    confirmationText,
    window,
    arrayOf(
      AlertDialogAction.Confirm("I'm Feeling Lucky", true),
      AlertDialogAction.Cancel()
    )
  )
  // Any other choice, including Cancel, returns without running either executable.
  if (selection.type == AlertDialogActionType.Confirm) {
    withProgress("Building AppCDS", true) { progress ->
      progress.update { appCdsBuildStarted(it) }
      // The dump step needs the class list, so a failed first process ends the progress block
      // before the dump starts; runProcess has already reported that failure.
      if (!runProcess(buildClassListExecutable, notificationCategory, pluginScope)) return@withProgress
      progress.update { appCdsDumpStarted(it) }
      if (!runProcess(dumpExecutable, notificationCategory, pluginScope)) return@withProgress
      // This is reached only when both processes exited with code 0.
      change {
        appCdsBuildFinished(notificationCategory)
      }
    }
  }
}

private suspend fun runProcess(
  executable: Path,
  notificationCategory: NotificationCategory,
  pluginScope: CoroutineScope,
): Boolean = coroutineScope {
  // Both streams are piped, and the async readers started next consume them while waitFor blocks,
  // so the child is not stalled on a full pipe buffer.
  val process = ProcessBuilder(executable.toString())
    .redirectOutput(ProcessBuilder.Redirect.PIPE)
    .redirectError(ProcessBuilder.Redirect.PIPE)
    .start()
  val processStdout = async {
    process.readStdout()
  }
  val processStderr = async {
    process.readStderr()
  }
  try {
    // runInterruptible lets coroutine cancellation interrupt the blocking waitFor; any exception,
    // cancellation included, destroys the child before being rethrown so it is not left running.
    runInterruptible { process.waitFor() }
  } catch (e: Throwable) {
    process.destroy()
    throw e
  }
  val exitCode = process.exitValue()
  // coroutineScope still waits for both reader children to finish before it returns true.
  if (exitCode == 0) return@coroutineScope true
  change {
    // The readers are passed as unawaited Deferreds; for example, exit code 1 from the class-list
    // executable leads to false here, and buildAppCds then skips the dump.
    appCdsProcessFailed(pluginScope, notificationCategory, executable, exitCode, processStdout, processStderr)
  }
  false
}
