/*
 * Fetches a document's editorconfig from the backend, then applies it in a database transaction.
 * It reads the editor, file address and config service from the first part of its input. It loads
 * the config for the editor's document, then passes the result and those three values to a nested
 * closure run through change.
 */
package fleet.workspace.plugins.editorconfig

import fleet.api.EditorConfigApi
import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.common.topology.Service
import fleet.kernel.change
import fleet.rpc.client.durable
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope

internal class BackendEditorConfigListenerSubscribeForEditorConfigFromBackendOnDocumentCreationClosure2x2 :
  suspend (CoroutineScope, Pair<Triple<EditorEntity, FileAddress, Service<EditorConfigApi>>, List<Blob?>>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, input: Pair<Triple<EditorEntity, FileAddress, Service<EditorConfigApi>>, List<Blob?>>) {
    val (editorEntity: EditorEntity, address: FileAddress, apiService: Service<EditorConfigApi>) = input.first

    // The API handle and the document uid are both read inside the durable block, and its last
    // expression, the loaded config, becomes newEditorConfig.
    val newEditorConfig = durable {
      val api = apiService.api
      val uid = editorEntity.document.uid

      // load the editorconfig associated with this specific document
      api.loadEditorConfigForDocument(uid)
    }

    // change only runs after the backend call has returned, so the transaction itself makes no
    // remote request.
    change(BackendEditorConfigListenerSubscribeForEditorConfigFromBackendOnDocumentCreationClosure2x2x1(newEditorConfig, editorEntity, address, apiService))
  }
}
