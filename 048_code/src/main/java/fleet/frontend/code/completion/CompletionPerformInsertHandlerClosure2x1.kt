/*
 * Coroutine body that asks the completion facade to insert one item at every anchored caret, then
 * returns the facade's result paired with the anchor used for the primary caret. Each caret's
 * insertion area is its anchor offset shifted by the item's start and end deltas, and the caret
 * position stays at the anchor. The primary caret's offsets are passed apart from those of the
 * other carets.
 */
package fleet.frontend.code.completion

import andel.editor.CaretId

import fleet.api.FileDescriptor
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.location
import fleet.frontend.editor.multiCaret
import fleet.protocol.code.completion.InsertionOffsets
import fleet.protocol.code.completion.InsertionResult
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

internal class CompletionPerformInsertHandlerClosure2x1(
  private val anchoredCarets: Map<CaretId, LocalAnchor>,
  private val editor: EditorEntity,
  private val completionFacade: CompletionApiInserterFacade,
  private val itemId: UID,
  private val completionChar: Char,
  private val itemStartOffsetDelta: Long,
  private val itemEndOffsetDelta: Long,
) : suspend (CoroutineScope) -> Pair<InsertionResult?, LocalAnchor> {
  override suspend fun invoke(scope: CoroutineScope): Pair<InsertionResult?, LocalAnchor> {
    // falls back to any caret's anchor when the primary caret has none
    val mainCaretAnchor = anchoredCarets[editor.multiCaret.primaryCaret.caretId] ?: anchoredCarets.values.first()
    // Example: with a start delta of -3, an end delta of 2 and an anchor offset of 10, the area is
    // 7..12 and the caret position is 10.
    val primaryCaretInsertionOffsets = InsertionOffsets(
      areaStart = itemStartOffsetDelta + mainCaretAnchor.offset,
      areaEnd = itemEndOffsetDelta + mainCaretAnchor.offset,
      caretPosition = mainCaretAnchor.offset,
    )
    // Only the primary caret's id is filtered out, so when the fallback anchor was used, that
    // caret's offsets also appear in this list.
    val otherCaretsInsertionOffsets = anchoredCarets.filterKeys { it != editor.multiCaret.primaryCaret.caretId }.values.map {
      InsertionOffsets(
        areaStart = itemStartOffsetDelta + it.offset,
        areaEnd = itemEndOffsetDelta + it.offset,
        caretPosition = it.offset
      )
    }

    val insertionResult = completionFacade.handleInsert(
      itemId = itemId,
      location = location(editor.document) as FileDescriptor,
      primaryCaretInsertionOffsets = primaryCaretInsertionOffsets,
      otherCaretsInsertionOffsets = otherCaretsInsertionOffsets,
      completionChar = completionChar,
    )

    // The anchor is returned even when handleInsert yields null.
    return insertionResult to mainCaretAnchor
  }
}
