/*
 * Starts the desktop dock once debug probes are ready: it sets up logging, logs the environment
 * and bootstrap timings, runs any install or uninstall steps for the run mode, and then runs the
 * dock inside runBlocking, blockShutdown and withOpenTelemetry before handing off to
 * dockTelemetryBlock. A timestamp is taken just before each phase and another just inside it. The
 * resulting SyntheticSpanInfo values measure the gaps between phases and are sent as initial local
 * spans. Any Throwable thrown inside the try shows an error and ends the process.
 */
package fleet.dock.desktop

import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.bootstrap.UserHome
import fleet.dock.impl.FleetDebugProbes
import fleet.dock.impl.RunMode
import fleet.dock.impl.blockShutdown
import fleet.dock.impl.getConfigDirectoryPath
import fleet.dock.impl.getLogsDirectoryPath
import fleet.dock.impl.withLogging
import fleet.reporting.opentelemetry.SyntheticSpanInfo
import fleet.reporting.opentelemetry.withOpenTelemetry
import fleet.util.os.Os

import kotlin.system.exitProcess

import kotlinx.coroutines.runBlocking

/**
 * beforeDebugProbesSetupMs starts the setupDebugProbes span, which ends when invoke is called.
 */
internal class DebugProbesSetup(private val beforeDebugProbesSetupMs: Long,
                                private val dockVersion: String,
                                private val distributionLayout: FleetDistributionLayout,
                                private val args: Array<String>,
                                private val dock: DesktopDock,
                                private val startupStatistics: DockStartupStatistics,
                                private val dockModuleLayersStorage: DockModuleLayersStorage,
                                private val apiModuleLayer: ModuleLayer)
  : Function1<FleetDebugProbes, Int> {
  /**
   * The Int comes from withLogging, whose block ends with the runBlocking call; the catch branch
   * never returns because exitProcess has type Nothing.
   */
  override fun invoke(debugProbes: FleetDebugProbes): Int {
    val setupDebugProbesSpan = SyntheticSpanInfo("setupDebugProbes",
                                                 beforeDebugProbesSetupMs,
                                                 System.currentTimeMillis())
    // The !! throws if no user home is found, and because this runs before the try, that failure
    // skips the error dialog.
    val userHome = UserHome.getUserHome()!!
    // The logs directory path is also passed to blockShutdown and dockTelemetryBlock.
    val logQualifier = getLogsDirectoryPath(userHome)
    val configDirectoryPath = getConfigDirectoryPath(userHome)
    return try {
      val beforeLoggingSetupMs = System.currentTimeMillis()
      withLogging(configDirectoryPath, logQualifier) { logger ->
        val setupLoggingSpan = SyntheticSpanInfo("setupLogging",
                                                 beforeLoggingSetupMs,
                                                 System.currentTimeMillis())
        logger.info { "🚀🚀🚀 Fleet $dockVersion take off 🚀🚀🚀" }

        logger.info {
          "Starting Launcher with command line arguments: ${args.joinToString(prefix = "[", postfix = "]")}" +
          " under ${Os.name}-${Os.arch}"
        }
        // The runtime version falls back to java.version, and then to "unknown".
        logger.info {
          "Java Runtime: ${System.getProperty("java.vendor")} ${
            System.getProperty("java.runtime.version",
                               System.getProperty("java.version", "unknown"))
          }"
        }
        logger.info { "OS: ${Os.name} ${Os.version}" }
        // With jvmStart 1000, bootstrapStart 1300 and bootstrapEnd 1800, this logs BOOTSTRAP:
        // 800ms [own=500ms, jvm=300ms].
        logger.info {
          "BOOTSTRAP: ${startupStatistics.bootstrapEndTimeMs() - startupStatistics.jvmStartTimeMs()}ms" +
          " [own=${startupStatistics.bootstrapEndTimeMs() - startupStatistics.bootstrapStartTimeMs()}ms," +
          " jvm=${startupStatistics.bootstrapStartTimeMs() - startupStatistics.jvmStartTimeMs()}ms]"
        }
        val dockResources = DesktopDockResources(distributionLayout.appDirectory())
        val runMode = RunMode.parseFrom(args)
        // Each non-default mode sets the headless render property before its own steps. Every
        // mode, including Default, then goes on to runBlocking below.
        when (runMode) {
          is RunMode.PostInstallation -> {
            System.setProperty("elnovia.render.mode", "headless")
            dock.runDockPostInstallationSteps(runMode, dockResources, userHome, distributionLayout)
          }
          RunMode.GenerateAppCdsClassList -> System.setProperty("elnovia.render.mode", "headless")

          RunMode.PreUninstallation -> {
            System.setProperty("elnovia.render.mode", "headless")
            dock.runDockPreUninstallationSteps(distributionLayout)
          }

          RunMode.Default -> {
          }
        }
        // The runBlocking span runs from here to the first statement inside the coroutine, so it
        // measures only the time taken to enter it.
        val beforeRunBlockingMs = System.currentTimeMillis()
        runBlocking {
          val runBlockingSpan = SyntheticSpanInfo("runBlocking",
                                                  beforeRunBlockingMs,
                                                  System.currentTimeMillis())
          val beforeDockExitMs = System.currentTimeMillis()
          // blockShutdown gets 60_000 as its forced-shutdown grace period, together with the logs
          // directory and the debug probes.
          blockShutdown(
            gracePeriodForForcedShutdown = 60_000,
            logsDirectoryPath = logQualifier,
            debugProbes = debugProbes) {
            val blockShutdownSpan = SyntheticSpanInfo("dockExit",
                                                      beforeDockExitMs,
                                                      System.currentTimeMillis())
            // The two bootstrap spans come from the startup statistics; the four after them are
            // the gaps measured in this method.
            val initialSpans = listOf(
              SyntheticSpanInfo("JVM Bootstrap",
                                startupStatistics.jvmStartTimeMs(),
                                startupStatistics.bootstrapStartTimeMs()),
              SyntheticSpanInfo("Fleet Bootstrap",
                                startupStatistics.bootstrapStartTimeMs(),
                                startupStatistics.bootstrapEndTimeMs()),
              setupDebugProbesSpan,
              setupLoggingSpan,
              runBlockingSpan,
              blockShutdownSpan,
            )
            withOpenTelemetry(
              appName = "Fleet Desktop",
              appVersion = dockVersion,
              initialLocalSpans = initialSpans,
            ) {
              // Logger, run mode, resources and module layers are all passed on, so this call
              // relies on everything set up above.
              dockTelemetryBlock(
                logger = logger,
                runMode = runMode,
                distributionLayout = distributionLayout,
                dockVersion = dockVersion,
                logQualifier = logQualifier,
                args = args,
                dockResources = dockResources,
                userHome = userHome,
                dock = dock,
                startupStatistics = startupStatistics,
                dockModuleLayersStorage = dockModuleLayersStorage,
                apiModuleLayer = apiModuleLayer,
              )
            }

          }
        }
      }
    }
    catch (ex: Throwable) {
      // This catches every Throwable from logging, the run-mode steps and the dock run, shows the
      // error, and then exits with status 127.
      showDockErrorAndWait(dockVersion, ex)
      exitProcess(127)
    }
  }
}
