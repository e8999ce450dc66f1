/*
 * Reads a Gradle process's whole stderr and logs it as one UTF-8 warning. It reads until the
 * stream ends, and logs nothing when stderr is empty.
 */
package fleet.mercury.workspace.gradle

import fleet.api.exec.ExecApiProcess
import fleet.api.readAllBytes
import kotlinx.coroutines.CoroutineScope

internal class GradleBuildScriptClasspathFetchGradleBuildScriptClasspathClosure1x1x1x1(
  private val execApiProcess: ExecApiProcess,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val stderr = execApiProcess.stderr.readAllBytes()
    if (stderr.isNotEmpty()) {
      logger.warn { "Gradle reported errors + ${String(stderr, Charsets.UTF_8)}" }
    }
  }
}
