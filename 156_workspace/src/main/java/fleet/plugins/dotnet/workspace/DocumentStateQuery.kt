package fleet.plugins.dotnet.workspace

import fleet.plugins.dotnet.common.api.DocumentStateResult
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity
import kotlinx.coroutines.flow.FlowCollector

/** Reads the entity's current document state; run against each new database state. */
internal fun documentStateQuery(stateEntity: DotnetDocumentStateEntity): () -> DocumentStateResult =
  { stateEntity.state }

/** Keeps the entity's project properties requests in step with each state received. */
internal fun documentStateCollector(stateEntity: DotnetDocumentStateEntity): FlowCollector<DocumentStateResult> =
  ProjectPropertiesSyncCollector(stateEntity)
