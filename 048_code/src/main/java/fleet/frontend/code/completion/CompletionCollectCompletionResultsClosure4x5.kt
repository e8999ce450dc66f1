/*
 * Merges one received chunk of completion items into a sub-session inside a change, doing nothing
 * while the sub-session is inserting. Restart conditions are always accumulated. At the start of a
 * new batch, the stored raw items and filtered items are cleared, and the old raw items are
 * re-added after the new ones in their receive order. Shared atomic flags record whether items
 * became visible during the session and during the batch. The first visible item of the session
 * runs onFirst and shows the list.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.get
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.CompletionMetadata
import fleet.util.SortedSet
import java.util.concurrent.atomic.AtomicReference
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.flow.update

internal class CompletionCollectCompletionResultsClosure4x5(
  private val subSession: CompletionSubSession,
  private val restartItems: List<CompletionMetadata.RestartOn>,
  private val isNewBatchStart: AtomicReference<Boolean?>,
  private val completionItems: ArrayList<CompletionItem>,
  private val incomingReceivedDuringSession: AtomicReference<Boolean?>,
  private val onFirst: (ChangeScope) -> Unit,
  private val incomingReceivedDuringSessionCopy: AtomicReference<Boolean?>,
  private val incomingReceivedDuringBatchCopy: AtomicReference<Boolean?>) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    with(change) {
      if (!subSession.inserting) {
        subSession[CompletionSubSession.restartCompletionPrefixConditionsAttr] += restartItems
        // Setting the flag to false below means only the first chunk of a batch clears the old
        // items.
        val additionalItems = if (isNewBatchStart.get() == true) {
          val oldItems = subSession.rawItems
          subSession[CompletionSubSession.rawItemsAttr] = persistentHashMapOf()
          subSession.filteredItems.update { FilteredItems(SortedSet(), persistentHashMapOf()) }
          isNewBatchStart.set(false)
          oldItems.values.sortedBy { it.receiveIndex }.map { it.item }
        }
        else {
          mutableListOf()
        }

        addCompletionItems(subSession, completionItems + additionalItems)
        if (incomingReceivedDuringSession.get() != true && subSession.filteredItems.value.items.size > 0) {
          onFirst(this)
          subSession[CompletionSubSession.showListAttr] = true
          incomingReceivedDuringSessionCopy.set(true)
          incomingReceivedDuringBatchCopy.set(true)
          CompletionSessionEntity.logger.debug { "First batch of completion items received." }
        }
        // This is set on every chunk that leaves filtered items non-empty, not only on the first.
        if (subSession.filteredItems.value.items.size > 0) {
          incomingReceivedDuringBatchCopy.set(true)
        }
      }
    }
  }
}
