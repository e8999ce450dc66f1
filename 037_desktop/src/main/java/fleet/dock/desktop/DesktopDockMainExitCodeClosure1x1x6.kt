package fleet.dock.desktop

import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.impl.FleetDebugProbes
import fleet.dock.impl.RunMode
import fleet.dock.impl.blockShutdown
import fleet.dock.impl.withDockExit
import fleet.preferences.isFleetTestMode
import fleet.reporting.opentelemetry.SyntheticSpanInfo
import fleet.reporting.opentelemetry.withOpenTelemetry
import fleet.reporting.shared.config.TracingConfigProperties
import fleet.util.async.logExceptions
import fleet.util.logging.KLogger
import java.nio.file.Path
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/**
 * Entry body of the desktop dock: records startup timing spans, starts OpenTelemetry, then runs
 * the dock on the chosen main thread and returns its exit code.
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
    // are handed over so a stuck shutdown can still be diagnosed.
    return blockShutdown(60_000, logsDirectoryPath, debugProbes) {
      val dockExitDoneMs = System.currentTimeMillis()

      val blockShutdownSpan = SyntheticSpanInfo("dockExit", beforeDockExitMs, dockExitDoneMs)

      val jvmStartupSpan = SyntheticSpanInfo(
        "JVM Bootstrap",
        startupStatistics.jvmStartTimeMs(),
        startupStatistics.bootstrapStartTimeMs()
      )

      val fleetBootstrapSpan = SyntheticSpanInfo(
        "Fleet Bootstrap",
        startupStatistics.bootstrapStartTimeMs(),
        startupStatistics.bootstrapEndTimeMs()
      )

      // These spans are reported as siblings in startup order; each one starts where an earlier
      // phase ended, e.g. JVM Bootstrap ends at bootstrapStartTimeMs, where Fleet Bootstrap
      // begins.
      val topLevelSpans = listOf(
        jvmStartupSpan,
        fleetBootstrapSpan,
        setupDebugProbesSpan,
        setupLoggingSpan,
        runBlockingSpan,
        blockShutdownSpan
      )

      withOpenTelemetry("Fleet Desktop", dockVersion, topLevelSpans) {
        val workspaceOnly = args.contains("--workspaceOnly")
        // A workspace-only dock runs without a UI event loop
        val mainThread = if (workspaceOnly) {
          MainThread.eventLoopLess
        } else {
          MainThread.eventLoop
        }
        // Exceptions reaching the main thread are logged through this logger rather than lost.
        val exceptionLogger = logExceptions(DesktopDockMainExitCodeClosure1x1x6x1x1x1(logger))

        mainThread.runMainThread(exceptionLogger) { mainThreadContinuation ->
          val reportingApproved = !isFleetTestMode() &&
                                  runMode !is RunMode.PostInstallation &&
                                  runMode !is RunMode.PreUninstallation &&
                                  !TracingConfigProperties.schemaGenerationMode

          // Both deferreds start empty and are handed to the shutdown closure, which completes
          // them or waits on them.
          val d1 = CompletableDeferred<LockFileShipScope>()
          val d2 = CompletableDeferred<List<RecentShip>>()

          withDockExit(
            "Dock desktop shutdown",
            DesktopDockMainExitCodeClosure1x1x6x1x1x2x1(
              distributionLayout,
              dockVersion,
              logsDirectoryPath,
              args,
              runMode,
              reportingApproved,
              mainThread,
              dockResources,
              userHome,
              d1,
              d2,
              dock,
              mainThreadContinuation,
              startupStatistics,
              dockModuleLayersStorage,
              apiModuleLayer,
              workspaceOnly
            )
          )
        }
      }
    }
  }
}
