/*
 * Coroutine body that calls fetchInlayHints on the client once for every event emitted on
 * inlayHintsEvents.
 */
package fleet.workspace.lsp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asSharedFlow

internal class LspLanguageClientUnsynchronizedGetOrCreateConnectionClosure2x5(
  private val client: LspLanguageClient,
) : suspend (CoroutineScope) -> Nothing {
  override suspend fun invoke(scope: CoroutineScope): Nothing {
    // Collecting a shared flow never completes, so this runs until cancelled.
    client.inlayHintsEvents.asSharedFlow().collect {
      client.fetchInlayHints()
    }
  }
}
