/*
 * Runs an endless collector that calls fetchSemanticTokens with no document argument on every
 * semantic-token event.
 */
package fleet.workspace.lsp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asSharedFlow

internal class LspLanguageClientUnsynchronizedGetOrCreateConnectionClosure2x7(
  private val client: LspLanguageClient,
) : suspend (CoroutineScope) -> Nothing {
  /**
   * Collecting a shared flow never completes normally, so invoke returns Nothing.
   */
  override suspend fun invoke(scope: CoroutineScope): Nothing =
    client.semanticTokensEvents.asSharedFlow().collect {
      client.fetchSemanticTokens()
    }
}
