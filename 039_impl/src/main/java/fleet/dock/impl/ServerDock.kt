package fleet.dock.impl

import fleet.dock.bootstrap.Dock
import fleet.dock.bootstrap.DockKind
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import kotlin.system.exitProcess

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
    // Taken before debug probes are installed so the closure can account for the time the probe
    // setup itself takes.
    val beforeDebugProbesSetupMs = System.currentTimeMillis()

    val exitCode = withDebugProbes(
      apiModuleLayer,
      ServerDockMainExitCodeClosure(beforeDebugProbesSetupMs, dockVersion, args, startupStatistics, distributionLayout, apiModuleLayer),
    )
    // main returns Nothing: the process always ends here with the exit code from the closure.
    exitProcess(exitCode)
  }
}
