/*
 * Applies the events of one transaction to the client one at a time, in list order, each call
 * finishing before the next; the scope argument is never used.
 */
package fleet.workspace.lsp

import fleet.api.workspace.CodeInsightEvent
import fleet.workspace.workspace.CodeInsightSubscriptionEvent
import kotlinx.coroutines.CoroutineScope

// Dispatches each event of a transaction to the matching client handler.
internal class LspLanguageClientProcessCodeInsightEventsClosure2x3x1(
  private val e: CodeInsightSubscriptionEvent,
  private val client: LspLanguageClient,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // A non-Transaction event throws ClassCastException here, before any event is handled.
    e as CodeInsightSubscriptionEvent.Transaction
    for (event in e.txEvent.events) {
      when (event) {
        is CodeInsightEvent.DocumentChanged -> client.documentChanged(e.change, event)

        is CodeInsightEvent.DocumentOpened -> {
          client.documentOpened(event.document)
        }
        is CodeInsightEvent.DocumentClosed -> {
          // Closing passes the raw id, as the reset path does with document.id.
          client.documentClosed(event.documentId.id)
        }
        is CodeInsightEvent.DocumentProfileChanged -> {
          client.documentProfileChanged(
            event.documentId,
            event.newDocumentLocation,
            event.newDocumentMediaType
          )
        }
        is CodeInsightEvent.DocumentSaved -> client.documentSaved(event.documentId)
        is CodeInsightEvent.EditorOpened -> client.editorOpened(event.editor)
        is CodeInsightEvent.EditorClosed -> client.editorClosed(event.editor)
      }
    }
  }
}
