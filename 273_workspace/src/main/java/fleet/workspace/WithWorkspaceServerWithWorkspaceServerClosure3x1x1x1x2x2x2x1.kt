/*
 * Starts a saga job in the receiver scope, then runs the workspace chain through
 * withWorkersPublishing inside that job's use block and returns the chain's result. The class is
 * itself a suspend function of two scopes, so it can be passed wherever such a lambda is expected.
 */
package fleet.workspace

import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.ShipBundle
import fleet.rpc.core.Serialization
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2x2x2x1<T>(
  private val localConnection: LocalConnection,
  private val serialization: Serialization,
  private val shipBundle: ShipBundle,
  private val pluginsMode: PluginConfigResolutionMode,
  private val provideMarketplaceRepository: Boolean,
  private val body: suspend CoroutineScope.(LocalWorkspace) -> T,
  private val realAddress: RealAddress,
) : suspend (CoroutineScope, CoroutineScope) -> T {
  // The saga job runs in the receiver scope; the second scope is not used.
  override suspend fun invoke(sagaScope: CoroutineScope, scope: CoroutineScope): T {
    // The saga block is built from the connection and the serialization only; the other fields go
    // to the workspace chain.
    val sagaJob = sagaScope.launch(block = WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2x2x2x1x1(
      localConnection,
      serialization)
    )
    // The job is launched before this call, so it runs alongside the whole chain that use wraps.
    return sagaJob.use {
      withWorkersPublishing(
        localConnection=localConnection,
        shipBundle=shipBundle,
        pluginsMode=pluginsMode,
        provideMarketplaceRepository = provideMarketplaceRepository,
        body=body,
        realAddress=realAddress
      )
    }
  }
}
