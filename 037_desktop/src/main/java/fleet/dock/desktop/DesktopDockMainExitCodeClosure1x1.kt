/*
 * Runs once the logger exists: it times how long logging setup took, writes startup facts
 * (version, arguments, JVM, OS, bootstrap timings) to the log, and picks a run mode from the
 * arguments. It then performs that mode's headless pre-steps and blocks on
 * DesktopDockMainExitCodeClosure1x1x6, returning that block's Int result. The captured startup
 * state, the logger, run mode, resources and timing spans are all passed into that block.
 */
package fleet.dock.desktop

import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.impl.FleetDebugProbes
import fleet.dock.impl.RunMode
import fleet.reporting.opentelemetry.SyntheticSpanInfo
import fleet.util.logging.KLogger
import fleet.util.os.Os
import kotlinx.coroutines.runBlocking
import java.nio.file.Path

internal class DesktopDockMainExitCodeClosure1x1(private val beforeLoggingSetupMs:Long, private val distributionLayout:FleetDistributionLayout, private val args: Array<String>, private val desktopDock: DesktopDock, private val userHome: Path, private val dockVersion:String, private val startupStatistics: DockStartupStatistics, private val logsDirectoryPath: Path, private val debugProbes: FleetDebugProbes?, private val setupDebugProbesSpan: SyntheticSpanInfo, private val dockModuleLayersStorage: DockModuleLayersStorage, private val apiModuleLayer: ModuleLayer) : (KLogger) -> Int {
  override fun invoke(logger: KLogger): Int {
    // The span runs from the captured pre-logging timestamp to now, measuring logging setup; it is
    // handed to the main block below.
    val setupLoggingSpan = SyntheticSpanInfo(
      "setupLogging",
      beforeLoggingSetupMs,
      System.currentTimeMillis()
    )

    logger.info { "\uD83D\uDE80\uD83D\uDE80\uD83D\uDE80 Fleet $dockVersion take off \uD83D\uDE80\uD83D\uDE80\uD83D\uDE80" }
    logger.info { "Starting Launcher with command line arguments: ${args.joinToString(prefix = "[", postfix = "]")} under ${Os.name}-${Os.arch}" }
    logger.info { "Java Runtime: ${System.getProperty("java.vendor")} ${System.getProperty("java.runtime.version", System.getProperty("java.version", "unknown"))} (pid: ${ProcessHandle.current().pid()})" }
    logger.info { "OS: ${Os.name} ${Os.version}" }

    // The total is bootstrapEnd minus jvmStart, split into own (bootstrapEnd minus bootstrapStart)
    // and jvm (bootstrapStart minus jvmStart); for example 1000, 1300 and 1800 give 800ms
    // [own=500ms, jvm=300ms].
    logger.info {
      "BOOTSTRAP: " +
      "${startupStatistics.bootstrapEndTimeMs - startupStatistics.jvmStartTimeMs}ms " +
      "[own=${startupStatistics.bootstrapEndTimeMs - startupStatistics.bootstrapStartTimeMs}ms," +
      " jvm=${startupStatistics.bootstrapStartTimeMs - startupStatistics.jvmStartTimeMs}ms]"
    }

    val dockResources = DesktopDockResources(distributionLayout.appDirectory())
    val runMode = RunMode.parseFrom(args)
    // Every mode except the default one runs without a UI; all modes then continue into the main block
    when (runMode) {
      is RunMode.PostInstallation -> {
        // The headless property is set before the post-installation steps and the main block run.
        System.setProperty("elnovia.render.mode", "headless")
        desktopDock.runDockPostInstallationSteps(runMode, dockResources, userHome!!, distributionLayout)
      }
      RunMode.GenerateAppCdsClassList -> {
        System.setProperty("elnovia.render.mode", "headless")
      }
      RunMode.PreUninstallation -> {
        System.setProperty("elnovia.render.mode", "headless")
        desktopDock.runDockPreUninstallationSteps(distributionLayout)
      }
      RunMode.Default -> {}
    }

    // Taken just before blocking so the main block receives the moment it was entered from here.
    val beforeRunBlockingMs = System.currentTimeMillis()
    // Blocks the calling thread until the block completes; its Int result is returned unchanged.
    return runBlocking(
      block = DesktopDockMainExitCodeClosure1x1x6(
        beforeRunBlockingMs,
        logsDirectoryPath,
        debugProbes,
        startupStatistics,
        setupDebugProbesSpan,
        setupLoggingSpan,
        dockVersion,
        args,
        logger,
        runMode,
        distributionLayout,
        dockResources,
        userHome,
        desktopDock,
        dockModuleLayersStorage,
        apiModuleLayer
      )
    )
  }
}
