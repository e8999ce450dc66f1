/*
 * Fetches the endpoint description through the given topology proxy and wraps the remote call in a
 * tracing span named "describe".
 */
package fleet.ship

import fleet.api.topology.EndpointDescription
import fleet.api.topology.TopologyEndpointApi
import fleet.tracing.spannedScope
import kotlinx.coroutines.CoroutineScope

internal class FsdServerShipLauncherProviderFlowEndpointDescriptionClosure1x1(
  private val endpointProxy: TopologyEndpointApi,
) : suspend (CoroutineScope) -> EndpointDescription {
  override suspend fun invoke(scope: CoroutineScope): EndpointDescription =
    spannedScope("describe") {
      endpointProxy.endpointDescription()
    }
}
