package fleet.dock.desktop

import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.impl.FleetDebugProbes
import fleet.dock.impl.RunMode
import fleet.dock.impl.blockShutdown
import fleet.reporting.opentelemetry.SyntheticSpanInfo
import fleet.util.logging.KLogger
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope

/**
 * Entry body of the desktop dock: records the runBlocking span, then runs the dock under
 * blockShutdown and returns its exit code.
 */
internal class DesktopDockMainExitCodeClosure1x1x6(
  private val beforeRunBlockingMs: Long,
  private val logsDirectoryPath: Path,
  private val debugProbes: FleetDebugProbes?,
  private val startupStatistics: DockStartupStatistics,
  private val setupDebugProbesSpan: SyntheticSpanInfo,
  private val setupLoggingSpan: SyntheticSpanInfo,
  private val dockVersion: String,
  private val args: Array<String>,
  private val logger: KLogger,
  private val runMode: RunMode,
  private val distributionLayout: FleetDistributionLayout,
  private val dockResources: DesktopDockResources,
  private val userHome: Path,
  private val dock: DesktopDock,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
) : suspend (CoroutineScope) -> Int {

  override suspend fun invoke(scope: CoroutineScope): Int {
    val runBlockingDoneMs = System.currentTimeMillis()

    val runBlockingSpan = SyntheticSpanInfo("runBlocking", beforeRunBlockingMs, runBlockingDoneMs)

    // Taken right after runBlockingDoneMs, so the dockExit span covers only the wait until the
    // blockShutdown body starts.
    val beforeDockExitMs = System.currentTimeMillis()

    // The 60_000 passed here is a millisecond limit for blocking shutdown; logs and debug probes
    // are handed over so a stuck shutdown can still be diagnosed. The body starts OpenTelemetry and
    // runs the dock inside the event loop.
    return blockShutdown(
      60_000,
      logsDirectoryPath,
      debugProbes,
      DesktopDockMainExitCodeClosure1x1x6x1(
        beforeDockExitMs,
        startupStatistics,
        setupDebugProbesSpan,
        setupLoggingSpan,
        runBlockingSpan,
        dockVersion,
        logger,
        runMode,
        distributionLayout,
        logsDirectoryPath,
        args,
        dockResources,
        userHome,
        dock,
        dockModuleLayersStorage,
        apiModuleLayer
      )
    )
  }
}
