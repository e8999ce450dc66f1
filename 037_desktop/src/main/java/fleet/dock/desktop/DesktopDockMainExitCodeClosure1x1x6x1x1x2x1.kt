/*
 * Starts dock startup as a chain of tracked asynchronous steps, each labelled for tracking: dock
 * metadata is built from the distribution layout, dock paths from the layout, dock version and
 * logs directory, and local settings from the dock paths. Each result handle is opened with use
 * around the next step. The innermost step is a separate closure that receives the dock metadata
 * and dock paths handles, the shutdown handle and the remaining startup values.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.impl.RunMode
import fleet.util.async.track
import fleet.util.async.use

import java.nio.file.Path

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Holds startup values and, when invoked with a scope and a DockExit, threads them into the step
 * chain. Every constructor value except logsDirectoryPath is passed on to the innermost closure,
 * while logsDirectoryPath feeds only the dock paths step.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1(
    private val distributionLayout: FleetDistributionLayout,
    private val dockVersion: String,
    private val logsDirectoryPath: Path,
    private val args: Array<String>,
    private val runMode: RunMode,
    private val reportingEnabled: Boolean,
    private val mainThread: MainThread,
    private val dockResources: DesktopDockResources,
    private val userHome: Path,
    private val shipScopeDeferred: CompletableDeferred<ShipScope>,
    private val recentShipsDeferred: CompletableDeferred<RecentShips>,
    private val desktopDock: DesktopDock,
    private val mainThreadContinuation: MainThread.MainThreadContinuation,
    private val startupStatistics: DockStartupStatistics,
    private val dockModuleLayersStorage: DockModuleLayersStorage,
    private val apiModuleLayer: ModuleLayer,
    private val workspaceOnly: Boolean,
) : suspend (CoroutineScope, DockExit) -> Unit {

    // Dock metadata, dock paths and local settings are loaded in turn; each one stays in use for the nested scope.
    override suspend fun invoke(scope: CoroutineScope, shutdown: DockExit) {
        // Only metadata is launched on the given scope; the later async calls run inside the use
        // lambdas. Dock paths does not take the metadata handle, but local settings needs the
        // dockPaths handle, so it must be nested inside that use.
        track(scope.async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x1(distributionLayout)),
              "dockMetadata").use { dockMetadata ->
            track(async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x1(distributionLayout, dockVersion, logsDirectoryPath)),
                  "dockPaths").use { dockPaths ->
                track(async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x1(dockPaths)),
                      "localSettings").use(
                    DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2(
                        distributionLayout,
                        args,
                        dockPaths,
                        runMode,
                        reportingEnabled,
                        dockVersion,
                        mainThread,
                        dockResources,
                        userHome,
                        shipScopeDeferred,
                        recentShipsDeferred,
                        dockMetadata,
                        shutdown,
                        desktopDock,
                        mainThreadContinuation,
                        startupStatistics,
                        dockModuleLayersStorage,
                        apiModuleLayer,
                        workspaceOnly,
                    )
                )
            }
        }
    }
}
