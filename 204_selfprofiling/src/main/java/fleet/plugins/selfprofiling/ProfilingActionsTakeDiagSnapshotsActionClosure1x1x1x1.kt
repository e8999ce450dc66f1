/*
 * Takes diagnostic snapshots. It creates a fresh temporary folder, writes a memory profile into
 * it, builds an async profiler handler for the local OS and architecture, and then launches the
 * follow-up step.
 */
package fleet.plugins.selfprofiling

import fleet.api.Arch
import fleet.api.Os
import fleet.kernel.plugins.PluginScope
import fleet.profiling.core.idea.AsyncProfilerHandler
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager

class ProfilingActionsTakeDiagSnapshotsActionClosure1x1x1x1(private val pluginScope: PluginScope, private val performScope: PerformScope, private val fileManager: Requirement<FileManager?>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Each call gets its own uniquely named "perfsnap" temporary folder, so repeated snapshots do
    // not overwrite each other.
    val snapshotFolder = Files.createTempDirectory("perfsnap")
    captureMemProfile(snapshotFolder)
    logger.debug { "Starting or looking for existing profiler. Snapshot folder: $snapshotFolder" }
    val profilerHandler = AsyncProfilerHandler(snapshotFolder, Os.local(), Arch.local())
    // Launched in pluginScope rather than the passed scope, so the follow-up is not a child of
    // this coroutine.
    pluginScope.launch(block = ProfilingActionsTakeDiagSnapshotsActionClosure1x1x1x1x2(profilerHandler, snapshotFolder, pluginScope, performScope, fileManager))
  }
}
