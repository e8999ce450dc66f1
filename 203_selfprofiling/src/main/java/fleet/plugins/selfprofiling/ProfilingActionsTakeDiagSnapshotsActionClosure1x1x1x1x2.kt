/*
 * Runs a fixed-length diagnostic capture. It starts the profiler with default options, waits ten
 * seconds, stops it in the default format and moves the snapshot into tmpDir. It then zips the
 * whole directory into the user home under a generated name and hands the zip path to a change
 * closure.
 */
package fleet.plugins.selfprofiling

import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.frontend.ui.help.zipDirectory
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.profiling.core.generateProfileFilename
import fleet.profiling.core.idea.AsyncProfilerCommandBuilder
import fleet.profiling.core.idea.AsyncProfilerHandler
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager

internal class ProfilingActionsTakeDiagSnapshotsActionClosure1x1x1x1x2(
    private val profiler: AsyncProfilerHandler,
    private val tmpDir: Path,
    private val pluginScope: PluginScope,
    private val performScope: PerformScope,
    private val fileManagerReq: Requirement<FileManager?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        profiler.startProfilingAsync(DEFAULT_START_OPTIONS)

        // If the coroutine is cancelled during this wait, delay throws and the stop call below
        // does not run.
        delay(10_000)

        val snapPath = profiler.stopProfilingAsync(listOf(AsyncProfilerCommandBuilder.DEFAULT_FORMAT))
        // A null path means no snapshot file, so the archive holds only what tmpDir already
        // contains.
        if (snapPath != null) {
            // The snapshot is moved into tmpDir under its own file name so that it is included in
            // the archive.
            Files.move(snapPath, tmpDir.resolve(snapPath.fileName))
        }

        // Both lookups use !!, so a context without DockPaths or without a user home path throws
        // here.
        val userHomePath = p1.coroutineContext[DockPaths]!!.getPath(DockPathKeys.userHomePath)!!
        val resultZip = userHomePath.resolve(generateProfileFilename() + ".zip")

        // Zipping comes after the move so that the snapshot is in the archive.
        zipDirectory(tmpDir.toFile(), resultZip.toFile())
        change(
            ProfilingActionsTakeDiagSnapshotsActionClosure1x1x1x1x2x1(
                resultZip,
                pluginScope,
                performScope,
                fileManagerReq
            )
        )
    }
}
