package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import elnovia.model.ActionId
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

// Steps of the AppCDS dump: readiness, progress texts, the closing notifications and the process output readers.

/** The suggestion to try AppCDS waits until the first window is open. */
internal fun appCdsReady(): Boolean = lastFocusedWindowOrNull() != null

/** The "Try Out" button runs the dump action in the notification's context. */
internal fun HandlerScope.appCdsTryOutAction() {
  actionContext.performAction(ActionId("dump-app-cds"))
}

internal fun appCdsBuildStarted(progress: BackendProgress): BackendProgress =
  progress.copy(message = "Building the class list", fraction = 0.0)

internal fun appCdsDumpStarted(progress: BackendProgress): BackendProgress =
  progress.copy(message = "Dumping the archive", fraction = 0.5)

internal fun ChangeScope.appCdsBuildFinished(notificationCategory: NotificationCategory) {
  showNotification(
    notificationCategory,
    "AppCDS is ready",
    NotificationIcon.info,
    "The archive is used from the next start.",
  )
}

/** Reports a failed step once both of its outputs are read; the outputs go into the description. */
internal fun ChangeScope.appCdsProcessFailed(
  pluginScope: CoroutineScope,
  notificationCategory: NotificationCategory,
  executable: Path,
  exitCode: Int,
  processStdout: Deferred<String>,
  processStderr: Deferred<String>,
) {
  pluginScope.launch {
    val stdout = processStdout.await()
    val stderr = processStderr.await()
    change {
      showNotification(
        notificationCategory,
        "Building AppCDS failed",
        NotificationIcon.error,
        "$executable exited with code $exitCode\n$stdout\n$stderr".trim(),
        isSticky = true,
      )
    }
  }
}

internal suspend fun Process.readStdout(): String =
  withContext(Dispatchers.IO) { inputStream.bufferedReader().use { it.readText() } }

internal suspend fun Process.readStderr(): String =
  withContext(Dispatchers.IO) { errorStream.bufferedReader().use { it.readText() } }
