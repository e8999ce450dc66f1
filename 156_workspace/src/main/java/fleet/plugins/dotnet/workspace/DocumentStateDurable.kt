/*
 * Runs the document state flow for one entity inside the RPC client's durable block.
 */
package fleet.plugins.dotnet.workspace

import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.documentStateDurable(stateEntity: DotnetDocumentStateEntity) {
  durable { documentStateFlow(stateEntity) }
}
