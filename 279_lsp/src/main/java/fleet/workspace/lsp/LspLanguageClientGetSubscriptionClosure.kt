/*
 * Builds a fresh status flow for any UID, ignoring the UID itself.
 */
package fleet.workspace.lsp

import fleet.util.UID
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal object LspLanguageClientGetSubscriptionClosure : (UID) -> MutableSharedFlow<LspLanguageClient.SubscriptionStatus> {
  override fun invoke(it: UID): MutableSharedFlow<LspLanguageClient.SubscriptionStatus> {
    // Replay of one hands late collectors the latest status, and DROP_OLDEST keeps emits from
    // suspending by discarding older statuses.
    return MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
  }
}
