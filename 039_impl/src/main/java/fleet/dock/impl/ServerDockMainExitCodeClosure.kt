/*
 * Runs the server dock startup as a function from optional debug probes to an exit code. It nests
 * scopes in a fixed order: logging, a blocking coroutine on the default dispatcher, dock exit
 * handling with a 60-second timeout, OpenTelemetry, dock paths, and captured local settings around
 * the launch closure. Each stage's start time is read just before entering it and its end time
 * just inside, so the synthetic spans time each setup step.
 */
package fleet.dock.impl

import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.bootstrap.UserHome
import fleet.dock.connectors.withCapturedLocalSettings
import fleet.reporting.opentelemetry.SyntheticSpanInfo
import fleet.reporting.opentelemetry.withOpenTelemetry
import fleet.util.async.logExceptions
import kotlinx.coroutines.Dispatchers

internal class ServerDockMainExitCodeClosure(
  private val beforeDebugProbesSetupMs: Long,
  private val dockVersion: String,
  private val args: Array<String>,
  private val startupStatistics: DockStartupStatistics,
  private val distributionLayout: FleetDistributionLayout,
  private val apiModuleLayer: ModuleLayer
) : (FleetDebugProbes?) -> Int {
  override fun invoke(debugProbes: FleetDebugProbes?): Int {
    // The span runs from the time given to the constructor until now, covering the debug probe
    // setup done before invoke.
    val setupDebugProbesSpan = SyntheticSpanInfo("setupDebugProbes", beforeDebugProbesSetupMs, System.currentTimeMillis())

    // The !! throws if no user home is found, and this happens before logging exists to record it.
    val userHome = UserHome.getUserHome()!!
    val logsDirectoryPath = getLogsDirectoryPath(userHome)
    val configDirectoryPath = getConfigDirectoryPath(userHome)
    val beforeLoggingSetupMs = System.currentTimeMillis()
    return withLogging(configDirectoryPath = configDirectoryPath, logsDirectoryPath = logsDirectoryPath) { logger ->
      val setupLoggingSpan = SyntheticSpanInfo("setupLogging", beforeLoggingSetupMs, System.currentTimeMillis())
      logger.info { "\uD83D\uDE80\uD83D\uDE80\uD83D\uDE80 Fleet $dockVersion take off \uD83D\uDE80\uD83D\uDE80\uD83D\uDE80" }
      logger.info { "Starting server Launcher with command line arguments: ${args.joinToString(prefix = "[", postfix = "]")}" }
      logger.info { "Java Runtime: ${System.getProperty("java.vendor")} ${System.getProperty("java.runtime.version", System.getProperty("java.version", "unknown"))} (pid: ${ProcessHandle.current().pid()})" }

      val beforeRunBlockingMs = System.currentTimeMillis()
      // Uncaught coroutine exceptions go to the handler built from this logger rather than being
      // lost.
      sudoRunBlocking(Dispatchers.Default + logExceptions(ServerDockMainExitCodeClosure1x1x4(logger))) {
        val runBlockingSpan = SyntheticSpanInfo("runBlocking", beforeRunBlockingMs, System.currentTimeMillis())
        val beforeDockExitMs = System.currentTimeMillis()
        withDockExit("Dock server shutdown", timeoutMs = 60_000, logsDirectoryPath = logsDirectoryPath, debugProbes = debugProbes) { shutdown ->
          val dockExitSpan = SyntheticSpanInfo("dockExit", beforeDockExitMs, System.currentTimeMillis())

          // The spans are listed in startup order and handed to OpenTelemetry, so work finished
          // before tracing started still appears in the trace.
          val initialSpans = listOf(
            SyntheticSpanInfo("JVM Bootstrap", startupStatistics.jvmStartTimeMs(), startupStatistics.bootstrapStartTimeMs()),
            SyntheticSpanInfo("Fleet Bootstrap", startupStatistics.bootstrapStartTimeMs(), startupStatistics.bootstrapEndTimeMs()),
            setupDebugProbesSpan,
            setupLoggingSpan,
            runBlockingSpan,
            dockExitSpan,
          )

          withOpenTelemetry(
            serviceName = "Fleet Server",
            serviceVersion = dockVersion,
            initialSpans = initialSpans,
          ) {
            // The shutdown handle from withDockExit is passed on to the launch closure.
            withDockPaths(distributionLayout, dockVersion, logsDirectoryPath) { dockPaths ->
              withCapturedLocalSettings(
                ServerDockMainExitCodeClosure1x1x5x1x1x1x1(distributionLayout, dockPaths, dockVersion, startupStatistics, args, apiModuleLayer, shutdown)
              )
            }
          }
        }
      }
    }
  }
}
