package fleet.workspace.lsp

import fleet.api.workspace.CodeInsightDocumentId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asSharedFlow

internal class LspLanguageClientUnsynchronizedGetOrCreateConnectionClosure2x6(
  private val client: LspLanguageClient,
) : suspend (CoroutineScope) -> Nothing {
  /**
   * Collects forever, so the Nothing return is never reached; cancellation of the scope ends it.
   */
  override suspend fun invoke(scope: CoroutineScope): Nothing =
    client.colorsEvents.asSharedFlow().collect { value ->
      // A document id refreshes that document only, any other event refreshes all of them
      if (value is CodeInsightDocumentId) {
        // An id with no known document state is dropped without fetching.
        client.documentState(value.id)?.let { client.fetchColors(it) }
      }
      else {
        client.fetchColors()
      }
    }
}
