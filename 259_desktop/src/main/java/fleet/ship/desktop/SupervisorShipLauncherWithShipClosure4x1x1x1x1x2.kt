/*
 * A suspend function object that takes a coroutine scope and a local workspace that may not be
 * resolved yet, and runs the frontend inside nested contexts. Each wrapper encloses the next, so
 * the logging context, captured settings and storage prefix are all in effect while the frontend
 * kernel runs. The constructor's values go unchanged into a further closure, which
 * withLocalFrontendKernel receives together with the same deferred workspace.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.LocalStorage
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.SupervisorShipParams
import fleet.dock.connectors.withCapturedLocalSettings
import fleet.rpc.core.Serialization
import fleet.ship.LocalFsd
import fleet.util.logging.slf4j.FleetMDC
import fleet.workspace.LocalWorkspace

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext

/**
 * Runs the frontend once the local workspace is being resolved: sets up the frontend logging context,
 * captures local settings, scopes local storage under the "frontend" prefix and starts the local frontend kernel.
 */
internal class SupervisorShipLauncherWithShipClosure4x1x1x1x1x2(
  private val shipId: ShipId,
  private val workspaceId: WorkspaceId,
  private val shortCircuited: Boolean,
  private val shipBundle: ShipBundle,
  private val pluginsMode: PluginConfigResolutionMode,
  private val host: HostId,
  private val shipParams: SupervisorShipParams,
  private val localFsd: LocalFsd,
  private val pluginsInstallation: PluginInstallation,
  private val body: suspend CoroutineScope.(ship: Ship) -> Unit,
) : suspend (CoroutineScope, Deferred<LocalWorkspace>) -> Unit {

  /**
   * The deferred workspace is never awaited here; it is only forwarded to the kernel and to the
   * inner closure.
   */
  override suspend fun invoke(scope: CoroutineScope, localWorkspaceDeferred: Deferred<LocalWorkspace>) {
    withContext(FleetMDC.forFrontend(shipId.id, workspaceId.uid.id)) {
      withCapturedLocalSettings {
        LocalStorage.withPrefix("frontend") {
          // The coroutine context must already hold a Serialization element; if it does not, the
          // !! throws a NullPointerException before the kernel starts.
          val serialization = coroutineContext[Serialization]!!
          // The kernel gets the serialization read above, and the inner closure carries the
          // caller's body plus the same deferred workspace.
          withLocalFrontendKernel(shortCircuited,
                                  localWorkspaceDeferred,
                                  shipBundle,
                                  serialization,
                                  SupervisorShipLauncherWithShipClosure4x1x1x1x1x2x1x1x1x1(shipBundle,
                                                                                           pluginsMode,
                                                                                           host,
                                                                                           workspaceId,
                                                                                           shipId,
                                                                                           shipParams,
                                                                                           localFsd,
                                                                                           pluginsInstallation,
                                                                                           localWorkspaceDeferred,
                                                                                           body))
        }
      }
    }
    // This line runs only after the whole nested block returns normally; an exception from the
    // kernel skips it.
    SupervisorShipLauncher.logger.debug("frontend terminated")
  }
}
