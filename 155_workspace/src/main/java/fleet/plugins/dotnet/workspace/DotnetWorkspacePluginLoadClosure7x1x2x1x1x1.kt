/*
 * Runs inside a database change and creates a document state entity. The entity links a document
 * to the active solution's root and to the provider of the reporting service, and stores the
 * reported state.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.common.topology.Service
import fleet.kernel.deprecatedUid
import fleet.plugins.dotnet.common.api.DotnetDocumentState
import fleet.plugins.dotnet.common.api.DotnetOpenedDocumentStateApi
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity

internal class DotnetWorkspacePluginLoadClosure7x1x2x1x1x1(
  private val documentState: DotnetDocumentState,
  private val documentService: Service<DotnetOpenedDocumentStateApi>,
  private val activeSolutionEntity: ActiveSolutionFileEntity,
  private val document: DocumentEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.new(DotnetDocumentStateEntity) {
      // The key pairs the document id with the provider's uid, so the same document id reported by
      // two providers gives two distinct keys.
      it[DotnetDocumentStateEntity.keyAttr] = documentState.documentId to documentService.provider.deprecatedUid()
      // The root is taken from the solution entity and not from the document.
      it[DotnetDocumentStateEntity.rootAttr] = activeSolutionEntity.root
      it[DotnetDocumentStateEntity.documentAttr] = document
      it[DotnetDocumentStateEntity.providerAttr] = documentService.provider
      it[DotnetDocumentStateEntity.stateAttr] = documentState.state
    }
  }
}
