/*
 * Provides the desktop Dock. main records the time, passes every startup input and this dock to a
 * closure run by withDebugProbes, and ends the JVM with the code that comes back. The other
 * members keep no state and take all their inputs as arguments: they set the app icon inside a
 * tracing span, install or remove protocol handlers and the shell extension, and build local
 * storage while noting whether its directory was absent.
 */
package fleet.dock.desktop

import fleet.dock.bootstrap.Dock
import fleet.dock.bootstrap.DockKind
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.connectors.PostInstallationType
import fleet.dock.desktop.os.ProtocolHandlers
import fleet.dock.desktop.os.ShellExtension
import fleet.dock.desktop.os.ToolboxInstallationMarker
import fleet.dock.impl.Caller
import fleet.dock.impl.RunMode
import fleet.dock.impl.withDebugProbes
import fleet.tracing.span
import java.nio.file.Path
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import elnovia.windowManagement.api.EventHandlerRegistration
import elnovia.windowManagement.api.WindowManager
import fleet.dock.api.DockPaths
import fleet.dock.api.LocalStorage
import fleet.dock.impl.inDirectory
import fleet.dock.impl.localStoragePath
import java.nio.file.Files

class DesktopDock : Dock {
  override fun getDockKind(): DockKind = DockKind("Desktop")

  override fun main(
    apiModuleLayer: ModuleLayer,
    dockVersion: String,
    distributionLayout: FleetDistributionLayout,
    startupStatistics: DockStartupStatistics,
    dockModuleLayersStorage: DockModuleLayersStorage,
    args: Array<String>
  ) {
    // Taken before withDebugProbes starts and passed to the closure, so probe setup time falls
    // after this timestamp.
    val beforeDebugProbesSetupMs = System.currentTimeMillis()
    val exitCode = withDebugProbes(
      apiModuleLayer,
      DesktopDockMainExitCodeClosure(
        beforeDebugProbesSetupMs,
        dockVersion,
        distributionLayout,
        args,
        this,
        startupStatistics,
        dockModuleLayersStorage,
        apiModuleLayer
      )
    )
    // exitProcess stops the JVM and never returns, even when the code is 0.
    exitProcess(exitCode)
  }

  // Runs body in a child scope and cancels this registration once it finishes or fails
  suspend fun EventHandlerRegistration.use(body: suspend CoroutineScope.() -> Unit) =
    try {
      coroutineScope(body)
    }
    finally {
      cancel()
    }
  fun setAppDockIcon(windowManager: WindowManager, dockResources: DesktopDockResources) {
    span("setAppDockIcon") {
      DesktopDockSetAppDockIconClosure(windowManager, dockResources).invoke()
    }
  }

  fun runDockPostInstallationSteps(
    runMode: RunMode.PostInstallation,
    dockResources: DesktopDockResources,
    userHome: Path,
    distributionLayout: FleetDistributionLayout,
  ) {
    // Optional runs do nothing; the steps below run only for Required.
    when(runMode.type){
      PostInstallationType.Optional -> Unit
      PostInstallationType.Required -> {
        // The Toolbox marker is written only for Toolbox callers, while protocol handlers and the
        // shell extension are installed on every Required run.
        if(runMode.caller == Caller.Toolbox) {
          ToolboxInstallationMarker.mark(distributionLayout)
        }
        ProtocolHandlers.install(userHome, dockResources)
        ShellExtension.install(distributionLayout)
      }
    }
  }
  fun runDockPreUninstallationSteps(distributionLayout: FleetDistributionLayout) {
    // Only the shell extension is removed; protocol handlers and the Toolbox marker are not
    // touched here.
    ShellExtension.uninstall(distributionLayout)
  }
}

private const val ELNOVIA_RENDER_MODE = "elnovia.render.mode"
private const val SHUTDOWN_TIMEOUT_MS = 60000L

/**
 * The flag is true when nothing exists at the storage path at check time, which comes after
 * LocalStorage.inDirectory has been called with that path.
 */
internal fun createLocalStorage(dockPaths: DockPaths): LocalStorageCreationResult {
  val path = dockPaths.localStoragePath()
  return LocalStorageCreationResult(
    LocalStorage.inDirectory(path),
    path.let { !Files.exists(it) }
  )
}
