/*
 * Launches a workspace's frontend as a callable that takes a coroutine scope and a pending local
 * workspace. It layers a frontend logging context, captured local settings and a "frontend"
 * storage prefix, then runs a local frontend kernel. The launcher's stored parameters go to a
 * nested closure that serves as the kernel's body.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.LocalStorage
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.PostInstall
import fleet.dock.connectors.withCapturedLocalSettings
import fleet.rpc.core.Serialization
import fleet.ship.LocalFsd
import fleet.util.logging.slf4j.FleetMDC
import fleet.workspace.LocalWorkspace

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext

internal class PostInstallationWorkspaceShipLauncherWithShipClosure3x1x1x1x2(
  private val shipId: ShipId,
  private val workspaceId: WorkspaceId,
  private val shortCircuit: Boolean,
  private val shipBundle: ShipBundle,
  private val pluginsMode: PluginConfigResolutionMode,
  private val host: HostId,
  private val shipParams: Unit,
  private val localFsd: LocalFsd,
  private val pluginsInstallation: PluginInstallation,
  private val postInstall: PostInstall,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope, Deferred<LocalWorkspace>) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, localWorkspaceDeferred: Deferred<LocalWorkspace>) {
    // The frontend logging context is built from the ship id and the workspace's uid.
    withContext(FleetMDC.forFrontend(shipId.id, workspaceId.uid.id)) {
      // Runs the frontend with local settings captured and storage keys prefixed by "frontend".
      withCapturedLocalSettings {
        LocalStorage.withPrefix("frontend") {
          // A Serialization element must already be in the coroutine context; if it is absent, !!
          // throws before the kernel starts.
          val ser = coroutineContext[Serialization]!!
          // The same pending workspace goes both to the kernel and to the body closure.
          withLocalFrontendKernel(
            shortCircuit = shortCircuit,
            localWorkspaceDeferred = localWorkspaceDeferred,
            shipBundle = shipBundle,
            serialization = ser,
            body = PostInstallationWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1(
              shipBundle,
              pluginsMode,
              host,
              workspaceId,
              shipId,
              shipParams,
              localFsd,
              pluginsInstallation,
              localWorkspaceDeferred,
              postInstall,
              body,
            ),
          )
        }
      }
    }
    // This runs only after the kernel call and every wrapper return normally, so an exception
    // skips this log line.
    PostInstallationWorkspaceShipLauncher.logger.debug("frontend terminated")
  }
}
