/*
 * Runs withPublishing inside withWorkers, forwarding all six arguments unchanged and returning its
 * result.
 */
package fleet.workspace

import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.ShipBundle
import fleet.kernel.plugins.withWorkers
import kotlinx.coroutines.CoroutineScope

internal suspend fun <T> withWorkersPublishing(
  localConnection: LocalConnection,
  shipBundle: ShipBundle,
  pluginsMode: PluginConfigResolutionMode,
  provideMarketplaceRepository: Boolean,
  body: suspend CoroutineScope.(LocalWorkspace) -> T,
  realAddress: RealAddress
): T {
  // Because withWorkers is outermost here, every later layer runs nested in its block: publishing,
  // the job, the supervisor, the autosaver and the workspace.
  return withWorkers {
    withPublishing(
      localConnection=localConnection,
      shipBundle=shipBundle,
      pluginsMode=pluginsMode,
      provideMarketplaceRepository = provideMarketplaceRepository,
      body=body,
      realAddress=realAddress
    )
  }
}
