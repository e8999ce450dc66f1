/*
 * RPC interface for documents that is also a database service entity exposing DocumentApi.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident
import com.jetbrains.rhizomedb.singletonOrNull

import fleet.api.workspace.document.DocumentApi
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.api.workspace.document.DocumentApi")
interface DocumentService : ServiceEntity<DocumentApi>, DocumentApi {
  companion object {
    /**
     * Suspends until a DocumentService singleton exists, then returns it.
     */
    suspend fun workspaceDocumentService(): DocumentService =
      fleet.kernel.waitForNotNull { singletonOrNull(DocumentService::class) }
  }
}
