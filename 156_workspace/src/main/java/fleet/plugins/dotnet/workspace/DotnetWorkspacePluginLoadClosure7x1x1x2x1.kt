/*
 * Collects document states from an opened-document-state service and writes each one into the
 * database inside change. A state entity is keyed by the document id paired with the provider's
 * uid, so each document gets one entity per provider. The first value for a key creates the
 * entity, and later values only update its state.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entity
import fleet.common.document.DocumentEntity
import fleet.common.topology.Service
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.plugins.dotnet.common.api.DotnetDocumentState
import fleet.plugins.dotnet.common.api.DotnetOpenedDocumentStateApi
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity
import kotlinx.coroutines.flow.FlowCollector

internal class DotnetWorkspacePluginLoadClosure7x1x1x2x1(private val service: Service<DotnetOpenedDocumentStateApi>,
  private val activeSolutionEntity: ActiveSolutionFileEntity) : FlowCollector<DotnetDocumentState> {
    override suspend fun emit(value: DotnetDocumentState) {
      change {
          // States whose id resolves to no DocumentEntity are dropped.
          val documentEntity = value.documentId.byUidOrNull() as DocumentEntity? ?: return@change
          // This is the same key written at creation, so a repeated emit finds the earlier entity.
          val existingDocumentState = entity(DotnetDocumentStateEntity.keyAttr, value.documentId to service.provider.deprecatedUid())
          if (existingDocumentState == null) {
            withDefaultPart(2) {
              new(DotnetDocumentStateEntity) { state ->
                state[DotnetDocumentStateEntity.keyAttr] = value.documentId to service.provider.deprecatedUid()
                state[DotnetDocumentStateEntity.rootAttr] = activeSolutionEntity.root
                state[DotnetDocumentStateEntity.documentAttr] = documentEntity
                state[DotnetDocumentStateEntity.providerAttr] = service.provider
                state[DotnetDocumentStateEntity.stateAttr] = value.state
              }
            }
          } else {
            // Root, document and provider keep the values set at creation.
            existingDocumentState[DotnetDocumentStateEntity.stateAttr] = value.state
          }
      }
  }
}
