/*
 * Watches one document state entity's query as a flow, passing each emitted value to that entity's
 * collector.
 */
package fleet.plugins.dotnet.workspace

import fleet.kernel.queryAsFlow
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.documentStateFlow(stateEntity: DotnetDocumentStateEntity) =
  queryAsFlow(documentStateQuery(stateEntity)).collect(documentStateCollector(stateEntity))
