package fleet.dock.impl

import ch.qos.logback.classic.LoggerContext
import com.sun.management.HotSpotDiagnosticMXBean
import fleet.dock.api.DockExit
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import java.lang.management.ManagementFactory
import java.nio.file.Files
import java.nio.file.Path
import kotlin.concurrent.thread
import kotlin.system.exitProcess

private val logger by lazy { KLoggers.logger("fleet.dock.impl") }

/** The dock state of old builds, read when nothing newer is stored (for example the theme). */
val DOCK_STATE18_KEY: LocalStorageKey<String> = LocalStorageKey("dockState", "18")

/** Name of the file whose presence marks an installation made by Toolbox. */
const val INSTALLED_VIA_TOOLBOX_MARKER = ".installed-via-toolbox"

/** Where the Toolbox marker of this installation lies; null when the dock runs outside an installation. */
fun getInstalledViaToolboxPath(layout: FleetDistributionLayout): Path? =
  layout.installationDirectory()?.resolve(INSTALLED_VIA_TOOLBOX_MARKER)

/** Heap dumps of this JVM (on out-of-memory) are written into [heapDumpPath]. */
fun setupHeapDumpPath(heapDumpPath: Path) {
  runCatching {
    Files.createDirectories(heapDumpPath)
    val diagnostics = ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean::class.java)
    diagnostics.setVMOption("HeapDumpPath", heapDumpPath.toString())
    diagnostics.setVMOption("HeapDumpOnOutOfMemoryError", "true")
  }.onFailure { logger.warn(it, "Couldn't set the heap dump path to $heapDumpPath") }
}

/**
 * Runs [body] with the dock's logger once the log directory is known; the directories are told
 * to the logging configuration through the `fleet.log.dir` and `fleet.config.dir` properties, and
 * the dock's logging configuration ([FleetDockLogbackConfigurator]) writes its log there.
 */
fun <T> withLogging(configDirectoryPath: Path?, logsDirectoryPath: Path?, body: (KLogger) -> T): T {
  configDirectoryPath?.let { System.setProperty("fleet.config.dir", it.toString()) }
  logsDirectoryPath?.let {
    Files.createDirectories(it)
    System.setProperty("fleet.log.dir", it.toString())
    FleetDockLogbackConfigurator(configDirectoryPath ?: it, it).configure(LoggerFactory.getILoggerFactory() as LoggerContext)
  }
  return body(KLoggers.logger("fleet.dock"))
}

/**
 * Runs [body]; when it has ended (or failed), the process gets [gracePeriodForForcedShutdown]
 * milliseconds to end by itself, after which the coroutines are dumped to the log directory and
 * the process is halted.
 */
suspend fun <T> blockShutdown(
  gracePeriodForForcedShutdown: Long,
  logsDirectoryPath: Path?,
  debugProbes: FleetDebugProbes?,
  body: suspend CoroutineScope.() -> T,
): T = try {
  coroutineScope(body)
}
finally {
  thread(isDaemon = true, name = "dock forced shutdown") {
    Thread.sleep(gracePeriodForForcedShutdown)
    logger.warn("The dock did not end within $gracePeriodForForcedShutdown ms; halting")
    if (debugProbes != null && logsDirectoryPath != null) {
      runCatching {
        Files.newOutputStream(logsDirectoryPath.resolve("coroutines-at-shutdown.txt")).use {
          debugProbes.dumpCoroutines(java.io.PrintStream(it))
        }
      }
    }
    Runtime.getRuntime().halt(1)
  }
}

/**
 * Runs [watchdogAction] (which waits for the dock's end); the dock is asked to exit when no ship runs: with a positive
 * [shipLauncherTimeout] once that many milliseconds have passed, otherwise once a ship has run (the ships that it
 * launches having all ended, the last window closed). A ship that is restarted leaves it without ships for a moment only.
 */
suspend fun withWatchDog(
  shipScope: ShipScope,
  exit: DockExit,
  shipLauncherTimeout: Long,
  watchdogAction: suspend (CoroutineScope) -> Unit,
) {
  coroutineScope {
    val watch = launch {
      if (shipLauncherTimeout > 0) delay(shipLauncherTimeout) else shipScope.ships.first { it.isNotEmpty() }
      do {
        shipScope.ships.first { it.isEmpty() }
        delay(1_000)
      } while (shipScope.ships.value.isNotEmpty())
      logger.info("No ship runs; the dock exits")
      exit.quit(0)
    }
    try {
      watchdogAction(this)
    }
    finally {
      watch.cancel()
    }
  }
}

/**
 * Runs [body]; with a positive [timeout], the process ends when [body] has not returned within
 * [timeout] milliseconds.
 */
suspend fun <T> withWatchDog(timeout: Long, body: suspend CoroutineScope.() -> T): T = coroutineScope {
  val watch = if (timeout > 0) launch {
    delay(timeout)
    logger.error("The dock did not finish within $timeout ms; exiting")
    exitProcess(1)
  } else null
  try {
    body()
  }
  finally {
    watch?.cancel()
  }
}
