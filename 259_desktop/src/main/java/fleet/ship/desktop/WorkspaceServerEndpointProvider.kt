/*
 * On each call, builds the workspace server client endpoint from the address flow's current value
 * and the client id.
 */
package fleet.ship.desktop

import fleet.rpc.client.ClientId
import fleet.rpc.ktor.workspaceServerClientEndpoint
import kotlinx.coroutines.flow.MutableStateFlow

class WorkspaceServerEndpointProvider(private val addressFlow: MutableStateFlow<String>, private val clientId: ClientId) : () -> String {
  override fun invoke(): String =
    workspaceServerClientEndpoint(addressFlow.value, clientId)

}
