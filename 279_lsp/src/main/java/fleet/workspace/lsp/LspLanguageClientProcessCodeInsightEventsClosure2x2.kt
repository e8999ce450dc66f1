/*
 * Runs each client call in sequence within one suspend call, using none of the scope it receives.
 */
package fleet.workspace.lsp

import fleet.workspace.workspace.CodeInsightSubscriptionEvent
import kotlinx.coroutines.CoroutineScope

// Closes every known document, then reopens the documents and editors of the reset snapshot.
internal class LspLanguageClientProcessCodeInsightEventsClosure2x2(
  private val client: LspLanguageClient,
  private val e: CodeInsightSubscriptionEvent,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // All current documents are closed before the snapshot is reopened.
    for (document in client.allDocuments) {
      client.documentClosed(document.id)
    }
    // A non-Reset event throws ClassCastException here, after every document has already been
    // closed.
    e as CodeInsightSubscriptionEvent.Reset
    for (document in e.resetEvent.documents) {
      client.documentOpened(document)
    }
    // Editors are opened only after all snapshot documents.
    for (editor in e.resetEvent.editors) {
      client.editorOpened(editor)
    }
  }
}
