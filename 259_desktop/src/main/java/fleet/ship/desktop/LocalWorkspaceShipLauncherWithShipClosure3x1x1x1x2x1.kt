/*
 * Packages the launch parameters of a local workspace ship as an object that can be called with a
 * coroutine scope, so the whole nested setup can be passed around as a value. Its invoke nests
 * four wrappers and passes the remaining launch state, ending with the ship body, to another
 * callable object built at the innermost level.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.LocalStorage
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.withCapturedLocalSettings
import fleet.rpc.core.Serialization
import fleet.ship.LocalFsd
import fleet.workspace.LocalWorkspace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// Runs the ship body inside captured local settings, the "frontend" storage prefix,
// the local frontend kernel and the FUS APIs of the bundle's version.
internal class LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1(
  private val shortCircuited: Boolean,
  private val localWorkspaceDeferred: Deferred<LocalWorkspace>,
  private val shipBundle: ShipBundle,
  private val serialization: Serialization,
  private val transientShipParams: Map<String, Any?>,
  private val shipParams: LocalWorkspaceParams,
  private val pluginsMode: PluginConfigResolutionMode,
  private val host: HostId,
  private val workspaceId: WorkspaceId,
  private val shipId: ShipId,
  private val localFsd: LocalFsd,
  private val pluginsInstallation: PluginInstallation,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument is not read here.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    withCapturedLocalSettings {
      // Nested inside the captured settings, so the "frontend" storage prefix applies to
      // everything that runs within it, including the kernel.
      LocalStorage.withPrefix("frontend") {
        // Only four fields go to the kernel wrapper, and the deferred workspace is passed on again
        // to the inner callable.
        withLocalFrontendKernel(shortCircuited, localWorkspaceDeferred, shipBundle, serialization) {
          // The version comes from the bundle descriptor, and every other constructor field goes
          // to the next callable, with body last.
          withFusApis(shipBundle.shipBundleDescriptor.version, LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1(
            transientShipParams, shipParams, pluginsMode, host, workspaceId, shipId, localFsd, pluginsInstallation, localWorkspaceDeferred,
            body
          ))
        }
      }
    }
  }
}
