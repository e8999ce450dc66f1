/*
 * Runs the dock startup step that follows debug-probe setup, given probes that may be null. It
 * records that setup as a synthetic span, resolves the user home and its logs and config
 * directories, and hands them to withLogging together with the next-stage closure. Whatever
 * withLogging returns becomes the exit code. Any Throwable instead shows a dock error, waits, and
 * ends the process with status 127.
 */
package fleet.dock.desktop

import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.bootstrap.UserHome
import fleet.dock.impl.FleetDebugProbes
import fleet.dock.impl.getConfigDirectoryPath
import fleet.dock.impl.getLogsDirectoryPath
import fleet.dock.impl.withLogging
import fleet.reporting.opentelemetry.SyntheticSpanInfo
import kotlin.system.exitProcess

class DesktopDockMainExitCodeClosure(private val beforeDebugProbesSetupMs: Long, private val dockVersion: String, private val distributionLayout: FleetDistributionLayout, private val args: Array<String>, private val desktopDock: DesktopDock, private val startupStatistics: DockStartupStatistics, private val dockModuleLayersStorage: DockModuleLayersStorage, private val apiModuleLayer: ModuleLayer) : (FleetDebugProbes?) -> Int {
  override fun invoke(debugProbes: FleetDebugProbes?): Int {
    // The span runs from the timestamp the caller captured before probe setup until now, so it
    // covers that setup.
    val setupDebugProbesSpan = SyntheticSpanInfo(
        name = "setupDebugProbes",
        startTimestampMs = beforeDebugProbesSetupMs,
        endTimestampMs = System.currentTimeMillis())
    // The !! throws when no user home is found, and because this happens outside the try, that
    // failure gets no error dialog.
    val userHome = UserHome.getUserHome()!!
    val logsDirectoryPath = getLogsDirectoryPath(userHome)
    val configDirectoryPath = getConfigDirectoryPath(userHome)
    try {
      val beforeLoggingSetupMs = System.currentTimeMillis()
      // The logging setup start time is captured just before this call, so the next stage can time
      // the logging setup.
      return withLogging(configDirectoryPath, logsDirectoryPath, DesktopDockMainExitCodeClosure1x1(beforeLoggingSetupMs, distributionLayout, args, desktopDock, userHome, dockVersion, startupStatistics, logsDirectoryPath, debugProbes, setupDebugProbesSpan, dockModuleLayersStorage, apiModuleLayer))
    } catch (ex: Throwable) {
      showDockErrorAndWait(dockVersion, ex)
      exitProcess(127)
    }
  }
}
