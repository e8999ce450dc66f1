package fleet.mercury.workspace.gradle

import fleet.api.exec.ExecApiProcess
import fleet.api.readAllBytes
import kotlinx.coroutines.CoroutineScope

/**
 * Reads the process's stderr to its end and logs it as one warning when it is not empty.
 */
internal fun androidPluginMarkerLaunchBlock(execApiProcess: ExecApiProcess): suspend CoroutineScope.() -> Unit = {
  val stderr = execApiProcess.stderr.readAllBytes()
  if (stderr.isNotEmpty()) {
    androidPluginMarkerLogger.warn { "Gradle reported errors + ${String(stderr, Charsets.UTF_8)}" }
  }
}
