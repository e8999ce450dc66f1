/*
 * Runs the desktop dock's main body as a suspending function from a coroutine scope to an Int
 * result. It sets up OpenTelemetry with the startup spans recorded before this point. Inside that
 * it opens an event loop and a dock-exit block, then starts an async task built from the
 * distribution layout, tracked as "dockMetadata". That task goes to use() together with a second
 * closure that carries every startup value. Two CompletableDeferred values, for the ship scope and
 * recent ships, are created empty here and handed on without being completed.
 */
package fleet.dock.desktop

import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.impl.RunMode
import fleet.dock.impl.withDockExit
import fleet.preferences.isFleetTestMode
import fleet.reporting.opentelemetry.SyntheticSpanInfo
import fleet.reporting.opentelemetry.withOpenTelemetry
import fleet.reporting.shared.config.TracingConfigProperties
import fleet.util.async.logExceptions
import fleet.util.async.track
import fleet.util.async.use
import fleet.util.logging.KLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import elnovia.windowManagement.extensions.eventLoop
import java.nio.file.Path

/**
 * Holds values captured from the enclosing startup code; each field is only read, either to build
 * spans or to be forwarded into the nested closures.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1(
  private val beforeDockExitMs: Long,
  private val startupStatistics: DockStartupStatistics,
  private val setupDebugProbesSpan: SyntheticSpanInfo,
  private val setupLoggingSpan: SyntheticSpanInfo,
  private val runBlockingSpan: SyntheticSpanInfo,
  private val dockVersion: String,
  private val logger: KLogger,
  private val runMode: RunMode,
  private val distributionLayout: FleetDistributionLayout,
  private val logsDirectoryPath: Path,
  private val args: Array<String>,
  private val dockResources: DesktopDockResources,
  private val userHome: Path,
  private val dock: DesktopDock,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
) : suspend (CoroutineScope) -> Int {
  override suspend fun invoke(scope: CoroutineScope): Int {
    // The dockExit span runs from beforeDockExitMs up to this call; for example, 1200 and 1450
    // give a 250 ms span.
    val blockShutdownSpan = SyntheticSpanInfo("dockExit", beforeDockExitMs, System.currentTimeMillis())
    // Spans are listed in startup order: JVM start to bootstrap start, bootstrap start to
    // bootstrap end, then the three spans made earlier, and dockExit last.
    return withOpenTelemetry(
      "Fleet Desktop",
      dockVersion,
      listOf(
        SyntheticSpanInfo("JVM Bootstrap", startupStatistics.jvmStartTimeMs(), startupStatistics.bootstrapStartTimeMs()),
        SyntheticSpanInfo("Fleet Bootstrap", startupStatistics.bootstrapStartTimeMs(), startupStatistics.bootstrapEndTimeMs()),
        setupDebugProbesSpan,
        setupLoggingSpan,
        runBlockingSpan,
        blockShutdownSpan,
      )
    ) {
      // The handler given to eventLoop is a closure that holds only the logger, wrapped by
      // logExceptions. The block's eventLoopContinuation is passed on unchanged to the metadata
      // closure.
      eventLoop(logExceptions(DesktopDockMainExitCodeClosure1x1x6x1x1x1(logger))) { eventLoopContinuation ->
        val shipScopeDeferred = CompletableDeferred<ShipScope>()
        // Both deferreds are made outside withDockExit so that the same instances reach the nested
        // closure.
        val recentShipsDeferred = CompletableDeferred<RecentShips>()
        // no reporting in test mode, installer runs or schema generation
        val reportingEnabled = !isFleetTestMode() && runMode !is RunMode.PostInstallation && runMode !is RunMode.PreUninstallation &&
                               !TracingConfigProperties.schemaGenerationMode
        // reportingEnabled is false if any one of the four conditions holds, so a PostInstallation
        // run outside test mode gets false. The shutdown value from withDockExit is forwarded, not
        // used here.
        withDockExit("Dock desktop shutdown") { shutdown ->
          val dockMetadata = async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x1(distributionLayout)).track("dockMetadata")
          dockMetadata.use(
            DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2(
              distributionLayout = distributionLayout,
              dockVersion = dockVersion,
              logsDirectoryPath = logsDirectoryPath,
              args = args,
              runMode = runMode,
              reportingEnabled = reportingEnabled,
              dockResources = dockResources,
              userHome = userHome,
              shipScopeDeferred = shipScopeDeferred,
              recentShipsDeferred = recentShipsDeferred,
              shutdown = shutdown,
              dock = dock,
              eventLoopContinuation = eventLoopContinuation,
              startupStatistics = startupStatistics,
              dockModuleLayersStorage = dockModuleLayersStorage,
              apiModuleLayer = apiModuleLayer
            )
          )
        }
      }
    }
  }
}
