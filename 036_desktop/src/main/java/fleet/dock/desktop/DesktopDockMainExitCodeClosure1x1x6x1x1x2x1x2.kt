/*
 * Starts three dock startup stages in a nested order and runs the rest of startup inside the
 * innermost one. The dock paths stage gets the distribution layout, version and logs directory.
 * The local settings stage takes the dock paths resource, and the shell environment stage takes
 * the layout. All three resources, the metadata deferred and the constructor values then go to a
 * further closure. The constructor values are its only state, and none of them is changed here.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.impl.RunMode
import fleet.dock.metadata.DockMetadata
import fleet.util.async.track
import fleet.util.async.use

import java.nio.file.Path

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

import elnovia.windowManagement.extensions.EventLoopContinuation

/**
 * Implementing the suspend function type lets an instance be passed wherever a (CoroutineScope,
 * Deferred<DockMetadata>) block is expected. It passes the metadata on without awaiting it.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2(
  private val distributionLayout: FleetDistributionLayout,
  private val dockVersion: String,
  private val logsDirectoryPath: Path,
  private val args: Array<String>,
  private val runMode: RunMode,
  private val reportingEnabled: Boolean,
  private val dockResources: DesktopDockResources,
  private val userHome: Path,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val shutdown: DockExit,
  private val dock: DesktopDock,
  private val eventLoopContinuation: EventLoopContinuation,
  private val startupStatistics: DockStartupStatistics,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
) : suspend (CoroutineScope, Deferred<DockMetadata>) -> Unit {

  // Dock paths, local settings and shell env are started as tracked resources, each kept alive around the next stage.
  override suspend fun invoke(scope: CoroutineScope, dockMetadata: Deferred<DockMetadata>) {
    // Only this first async runs on the given scope. The unqualified async calls below use the
    // scope that each use block supplies. Because the blocks are nested, the shell environment is
    // released first, then local settings, then dock paths.
    track(scope.async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x1(distributionLayout, dockVersion, logsDirectoryPath)), "dockPaths").use { dockPaths ->
      track(async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x1(dockPaths)), "localSettings").use { localSettings ->
        track(async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x1(distributionLayout)), "shellEnv").use(DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2(
          args = args,
          dockPaths = dockPaths,
          runMode = runMode,
          reportingEnabled = reportingEnabled,
          dockVersion = dockVersion,
          dockResources = dockResources,
          userHome = userHome,
          shipScopeDeferred = shipScopeDeferred,
          recentShipsDeferred = recentShipsDeferred,
          dockMetadata = dockMetadata,
          shutdown = shutdown,
          dock = dock,
          eventLoopContinuation = eventLoopContinuation,
          startupStatistics = startupStatistics,
          localSettings = localSettings,
          dockModuleLayersStorage = dockModuleLayersStorage,
          apiModuleLayer = apiModuleLayer,
        ))
      }
    }
  }
}
