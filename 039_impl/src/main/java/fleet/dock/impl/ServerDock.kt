/*
 * Entry point for the server dock. main records a start time and runs the startup closure under
 * withDebugProbes with the API module layer, then ends the JVM with the exit code that closure
 * returns.
 */
package fleet.dock.impl

import fleet.dock.bootstrap.Dock
import fleet.dock.bootstrap.DockKind
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import kotlin.system.exitProcess
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

class ServerDock : Dock {
  override fun getDockKind(): DockKind = DockKind("Server")

  override fun main(
    apiModuleLayer: ModuleLayer,
    dockVersion: String,
    distributionLayout: FleetDistributionLayout,
    startupStatistics: DockStartupStatistics,
    dockModuleLayersStorage: DockModuleLayersStorage,
    args: Array<String>,
  ): Nothing {
    // Taken before withDebugProbes runs and handed to the closure, so probe setup falls after this
    // mark.
    val beforeDebugProbesSetupMs = System.currentTimeMillis()

    val exitCode = withDebugProbes(
      apiModuleLayer,
      ServerDockMainExitCodeClosure(beforeDebugProbesSetupMs, dockVersion, args, startupStatistics, distributionLayout, apiModuleLayer),
    )
    // exitProcess never returns, which is how main meets its Nothing return type; the JVM stops
    // even if non-daemon threads are still running.
    exitProcess(exitCode)
  }
}

private const val SHUTDOWN_TIMEOUT_MS: Long = 60_000L

/**
 * Thin wrapper over runBlocking that blocks the calling thread until block finishes and returns
 * its non-null result.
 */
internal fun <T : Any> sudoRunBlocking(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> T): T {
  return runBlocking(context, block)
}
