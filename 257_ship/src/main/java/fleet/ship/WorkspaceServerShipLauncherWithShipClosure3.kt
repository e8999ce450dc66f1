/*
 * Bundles the launch parameters of a workspace-server ship into a suspend function object, so the
 * launch can be passed along and run later. Invoking it nests contexts from the outside in: a
 * tracing span, a logging context keyed by ship and workspace, a leader transactor, and then a
 * saga scope that runs the next closure.
 */
package fleet.ship

import fleet.api.HostId
import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.common.commonInstructionSet
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.kernel.plugins.withTransactor
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.encoder
import fleet.kernel.sagaScope
import fleet.rpc.core.Serialization
import fleet.tracing.spannedScope
import fleet.util.logging.slf4j.FleetMDC
import fleet.util.modules.ModuleInfo
import fleet.workspace.WorkspaceOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

// Runs the ship body inside a traced, workspace-tagged context with a leader transactor and a saga scope.
internal class WorkspaceServerShipLauncherWithShipClosure3(
  private val shipId: ShipId,
  private val workspaceOptions: WorkspaceOptions,
  private val serialization: Serialization,
  private val pluginsMode: PluginConfigResolutionMode,
  private val localFsd: LocalFsd,
  private val workspaceHostId: HostId,
  private val shipBundle: ShipBundle,
  private val coordinatesResolution: CoordinatesResolution,
  private val moduleLayerLoader: ModuleLayerLoader,
  private val dockModuleLayerLoader: ((Any, Set<ModuleInfo>) -> ModuleLayer?)?,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    spannedScope("withWorkspaceServer") {
      // The logging context carries the ship id and the workspace uid as a string, so log lines
      // from the ship body can be tied to both.
      withContext(
        FleetMDC.forWorkspace(
          shipId.id,
          workspaceOptions.workspaceId.uid.toString()
        )
      ) {
        // The middleware is built from the shared serialization and an encoder for the common
        // instruction set, before the transactor that uses it is installed.
        val leaderMiddleware = LeaderTransactorMiddleware(serialization, encoder(commonInstructionSet))

        withTransactor(leaderMiddleware) {
          // Every constructor field except shipId and serialization is forwarded here, since those
          // two were used above.
          sagaScope(
            WorkspaceServerShipLauncherWithShipClosure3x1x1x1x1(
              pluginsMode,
              workspaceOptions,
              localFsd,
              workspaceHostId,
              shipBundle,
              coordinatesResolution,
              moduleLayerLoader,
              dockModuleLayerLoader,
              body
            )
          )
        }
      }
    }
  }
}
