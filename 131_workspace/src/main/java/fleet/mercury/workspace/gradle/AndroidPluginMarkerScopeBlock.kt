/*
 * Runs a Gradle task on the host that owns the file while holding a semaphore permit, then maps
 * the process's stdout and forwards it to the given Boolean collector; the process is destroyed
 * once collection ends or fails.
 */
package fleet.mercury.workspace.gradle

import fleet.api.FileAddress
import fleet.common.topology.Host
import fleet.gradle.protocol.GradleRunTask
import fleet.gradle.workspace.execGradleTask
import fleet.mercury.workspace.utils.lazyJoinToStringThenLines
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun CoroutineScope.androidPluginMarkerScopeBlock(fileAddress: FileAddress, androidSemaphore: Semaphore, gradleConfiguration: GradleRunTask, collector: FlowCollector<Boolean>) {
  // Throws IllegalArgumentException when no host matches the file's host id, before any permit is
  // taken.
  val host = requireNotNull(Host.lookup(fileAddress.hostId)) {
    "Cannot find FsService for $fileAddress "
  }

  // The permit is held while the task runs, so no more of these tasks run at once than the
  // semaphore has permits.
  androidSemaphore.withPermit {
    val execApiProcess = execGradleTask(
      fileAddress,
      gradleConfiguration,
      fileAddress,
      emptyMap(),
      host
    )
    // This child runs alongside stdout collection.
    launch(block = androidPluginMarkerLaunchBlock(execApiProcess))
    try {
      execApiProcess.stdout.consumeAsFlow()
        .androidPluginMarkerStdoutMapped()
        .lazyJoinToStringThenLines()
        .collect(androidPluginMarkerForwarder(collector))
    }
    finally {
      // Runs after normal completion, an exception or cancellation.
      execApiProcess.destroy(false)
    }
  }
}
