/*
 * Implements the desktop Dock entry point, which records a start time, runs the startup closure
 * under debug probes and ends the JVM with the exit code that closure returns. The other members
 * are helpers for that startup path: they build the self-update context element, run a body tied
 * to an event registration, set the dock icon inside a tracing span, and install or remove OS
 * integrations.
 */
package fleet.dock.desktop

import fleet.dock.api.DockContextElement
import fleet.dock.bootstrap.Dock
import fleet.dock.bootstrap.DockKind
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.connectors.PostInstallationType
import fleet.dock.connectors.checkForUpdates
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
import kotlinx.coroutines.launch
import elnovia.windowManagement.api.EventHandlerRegistration
import elnovia.windowManagement.api.WindowManager

class DesktopDock : Dock {

  override val dockKind: DockKind
    get() = DockKind("Desktop")

  override fun main(
    apiModuleLayer: ModuleLayer,
    dockVersion: String,
    distributionLayout: FleetDistributionLayout,
    startupStatistics: DockStartupStatistics,
    dockModuleLayersStorage: DockModuleLayersStorage,
    args: Array<String>,
  ) {
    // Taken before withDebugProbes so that the closure gets a start time from before probe setup.
    val beforeDebugProbesSetupMs = System.currentTimeMillis()
    val exitCode = withDebugProbes(apiModuleLayer, DesktopDockMainExitCodeClosure(
      beforeDebugProbesSetupMs,
      dockVersion,
      distributionLayout,
      args,
      this,
      startupStatistics,
      dockModuleLayersStorage,
      apiModuleLayer,
    ))
    // exitProcess stops the JVM, so main never returns normally and the closure's code becomes the
    // process exit status.
    exitProcess(exitCode)
  }

  internal fun CoroutineScope.initializeSelfUpdater(layout: FleetDistributionLayout): DockContextElement<(() -> Unit)?> {
    // The update check is offered only when Sparkle is both supported and enabled for this layout;
    // the launched coroutine reads SparkleApi.instance in the background.
    val element = if (SparkleApi.isSupported && SparkleApi.isEnabled(layout)) {
      launch { SparkleApi.instance }

      // The lambda reads SparkleApi.instance again each time it is called.
      DockContextElement(checkForUpdates, { SparkleApi.instance!!.checkForUpdates() })
    }
    else {
      // A null action tells consumers of checkForUpdates that no update check is available.
      DockContextElement(checkForUpdates, null)
    }

    return element
  }

  // Runs body in a nested scope; when a registration is present, it is cancelled once body finishes or fails.
  internal suspend fun EventHandlerRegistration?.useOrProceed(body: suspend CoroutineScope.() -> Unit) {
    if (this != null) {
      try {
        coroutineScope(body)
      }
      catch (t: Throwable) {
        this.cancel()
        throw t
      }
      // The success path cancels here too, so the registration is released whether body finishes
      // or fails.
      this.cancel()
    }
    else {
      coroutineScope(body)
    }
  }

  internal fun setAppDockIcon(windowManager: WindowManager, dockResources: DesktopDockResources) {
    // The icon work runs inside a tracing span named setAppDockIcon.
    span("setAppDockIcon", body = DesktopDockSetAppDockIconClosure(windowManager, dockResources))
  }

  internal fun runDockPostInstallationSteps(
    runMode: RunMode.PostInstallation,
    dockResources: DesktopDockResources,
    userHome: Path,
    distributionLayout: FleetDistributionLayout,
  ) {
    // Optional post-installation does nothing; Required writes the Toolbox marker only for Toolbox
    // callers, then installs protocol handlers and the shell extension.
    when (runMode.type) {
      PostInstallationType.Optional -> {/* nothing to do */
      }
      PostInstallationType.Required -> {
        if (runMode.caller == Caller.Toolbox) {
          ToolboxInstallationMarker.mark(distributionLayout)
        }
        ProtocolHandlers.install(userHome, dockResources)
        ShellExtension.install(distributionLayout)
      }
    }
  }

  internal fun runDockPreUninstallationSteps(
    distributionLayout: FleetDistributionLayout,
  ) {
    // Only the shell extension is removed here; the protocol handlers installed after installation
    // are left in place.
    ShellExtension.uninstall(distributionLayout)
  }

}
