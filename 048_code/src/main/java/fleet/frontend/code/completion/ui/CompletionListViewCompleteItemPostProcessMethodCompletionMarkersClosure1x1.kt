package fleet.frontend.code.completion.ui

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.code.completion.CompletionSubSession

/**
 * The frontend stage of inserting an item: the sub-session stops taking new items, and the item's
 * text goes in at every caret, in one change.
 */
internal class CompletionListViewCompleteItemPostProcessMethodCompletionMarkersClosure1x1(
  private val activeSubSession: CompletionSubSession,
  private val completionState: CompletionSessionEntity,
  private val identifierEnd: Long?,
  private val adjustedCompletionItem: AdjustedCompletionItem,
  private val completionContext: CompletionItemInsertionContext,
) : (ChangeScope) -> CompletionItemsMarkers {
  override fun invoke(changeScope: ChangeScope): CompletionItemsMarkers {
    with(changeScope) {
      activeSubSession[CompletionSubSession.insertingAttr] = true
      return applyCompletionItemOnFrontendAndCreateMarkers(completionState.editor, identifierEnd, adjustedCompletionItem, completionContext)
    }
  }
}
