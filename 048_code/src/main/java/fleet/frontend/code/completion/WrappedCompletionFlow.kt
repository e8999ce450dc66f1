/*
 * Describes one running completion session: its initial metadata, a channel of completion events,
 * handling of prefix changes, and a suspending cleanup. The last three flags are not stored; each
 * access reads them from the initialized metadata.
 */
package fleet.frontend.code.completion

import fleet.api.SourcePosition
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionMetadata
import fleet.protocol.code.completion.NewPrefixResponse
import kotlinx.coroutines.channels.ReceiveChannel

interface WrappedCompletionFlow : CompletionApiInserterFacade {
  val initialized: CompletionMetadata.Initialized
  val itemsHotChannel: ReceiveChannel<CompletionEvent>
  val smart: Boolean
  suspend fun handleNewPrefix(newCaretPosition: SourcePosition, newPrefix: String): NewPrefixResponse
  suspend fun cleanup()
  val startCompletionTimeStamp: Long

  val preselectFirstItem
    get() = initialized.preselectFirstItem

  val allowRestartWhileNoPopupShown
    get() = initialized.allowToRestart

  val supportsDynamicPrefixChange
    get() = initialized.supportsDynamicPrefixChange
}
