/*
 * Runs withPublishingJob inside withWorkspacePublishing, which is given the connection's request
 * dispatcher and the bundle's descriptor.
 */
package fleet.workspace

import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.ShipBundle
import kotlinx.coroutines.CoroutineScope

internal suspend fun <T> withPublishing(
  localConnection: LocalConnection,
  shipBundle: ShipBundle,
  pluginsMode: PluginConfigResolutionMode,
  provideMarketplaceRepository: Boolean,
  body: suspend CoroutineScope.(LocalWorkspace) -> T,
  realAddress: RealAddress
): T {
  return withWorkspacePublishing(
    requestDispatcher=localConnection.requestDispatcher,
    shipBundleDescriptor=shipBundle.shipBundleDescriptor
  ) {
    // Only the plugin mode, marketplace flag, body and address reach this inner step; the
    // connection and bundle are used up by the outer call.
    withPublishingJob(
      pluginsMode=pluginsMode,
      provideMarketplaceRepository = provideMarketplaceRepository,
      body=body,
      realAddress=realAddress
    )
  }
}
