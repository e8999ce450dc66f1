/*
 * Coroutine body that calls fetchSemanticTokens on the client once for every event emitted on
 * semanticTokensEvents.
 */
package fleet.workspace.lsp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asSharedFlow

internal class LspLanguageClientUnsynchronizedGetOrCreateConnectionClosure2x6(
  private val client: LspLanguageClient,
) : suspend (CoroutineScope) -> Nothing {
  override suspend fun invoke(scope: CoroutineScope): Nothing {
    // Each fetch finishes before the next event is taken, and the loop ends only by cancellation.
    client.semanticTokensEvents.asSharedFlow().collect {
      client.fetchSemanticTokens()
    }
  }
}
