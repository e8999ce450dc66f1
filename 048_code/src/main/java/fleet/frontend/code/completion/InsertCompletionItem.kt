package fleet.frontend.code.completion

import andel.editor.CaretId
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.InsertionResult
import fleet.util.UID
import kotlinx.coroutines.coroutineScope

/**
 * Adds one received item to the sub-session's raw items and, when it matches the prefix, to its
 * filtered items.
 */
context(changeScope: ChangeScope)
internal fun CompletionSubSession.insertCompletionItem(item: CompletionItem) {
  changeScope.addCompletionItems(this, listOf(item))
}

/**
 * Asks the completion service to insert the item at every caret: the item's area is given by the
 * deltas around each caret's anchor. Returns the service's result with the primary caret's anchor.
 */
internal suspend fun insertCompletionItem(
  anchoredCarets: Map<CaretId, LocalAnchor>,
  editor: EditorEntity,
  completionFacade: CompletionApiInserterFacade,
  itemId: UID,
  completionChar: Char,
  itemStartOffsetDelta: Long,
  itemEndOffsetDelta: Long,
): Pair<InsertionResult?, LocalAnchor> = coroutineScope {
  CompletionPerformInsertHandlerClosure2x1(anchoredCarets, editor, completionFacade, itemId, completionChar,
                                           itemStartOffsetDelta, itemEndOffsetDelta).invoke(this)
}
