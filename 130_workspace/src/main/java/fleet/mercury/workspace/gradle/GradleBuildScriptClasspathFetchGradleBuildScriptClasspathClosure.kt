/*
 * Fetches a Gradle build script classpath as text lines: it runs the configured Gradle task
 * through the execution service for the file address while holding a shared semaphore permit, and
 * passes its stdout to the collector line by line.
 */
package fleet.mercury.workspace.gradle

import fleet.api.FileAddress
import fleet.common.fs.execService
import fleet.gradle.protocol.GradleRunTask
import fleet.gradle.workspace.execGradleTask
import fleet.mercury.workspace.utils.lazyJoinToStringThenLines
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

// Runs the Gradle task while holding a semaphore permit and emits the lines of its stdout.
internal class GradleBuildScriptClasspathFetchGradleBuildScriptClasspathClosure(
  private val fileAddress: FileAddress,
  private val androidSemaphore: Semaphore,
  private val gradleConfiguration: GradleRunTask,
) : suspend (FlowCollector<String>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<String>) {
    coroutineScope {
      // Fails with IllegalArgumentException when no execution service exists, before any permit is
      // taken.
      val executionApi = requireNotNull(execService(fileAddress)) { "Cannot find FsService for $fileAddress " }

      androidSemaphore.withPermit {
        val clsPathProcess = execGradleTask(
          fileAddress, gradleConfiguration, fileAddress, emptyMap(), executionApi)
        // This is a child of the coroutineScope, so invoke returns only after it completes.
        launch(block = GradleBuildScriptClasspathFetchGradleBuildScriptClasspathClosure1x1x1x1(clsPathProcess))
        try {
          GradleBuildScriptClasspathFetchGradleBuildScriptClasspathInvokeSuspendLambdaInlinedMapClosure1x1x2x1(
            clsPathProcess.stdout.consumeAsFlow())
            .lazyJoinToStringThenLines()
            .collect(GradleBuildScriptClasspathFetchGradleBuildScriptClasspathClosure1x1x1x3(collector))
        }
        finally {
          // This runs even on failure or cancellation, so the process is destroyed before the
          // permit is released.
          clsPathProcess.destroy(false)
        }
      }
    }
  }
}
