/*
 * Tracks whether the pointer is over one folding range by editing a shared list of hovered ranges
 * held in a MutableState. Pointer events are read in a loop: an Enter adds or removes the range
 * depending on whether its first change was already consumed, and an Exit removes it.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

/**
 * Pointer input handler that adds [foldingRange] to the hovered ranges on enter and removes it
 * on exit, or on an enter event that was already consumed.
 */
internal class EditorGutterNestedFoldingHoverableClosure1x1x2(
  private val hoveredFoldingRangesState: MutableState<List<LongRange>>,
  private val foldingRange: LongRange,
) : suspend (PointerInputScope) -> Unit {
  override suspend fun invoke(pointerInputScope: PointerInputScope) {
    coroutineScope {
      // Captured outside the pointer scope so the loop ends once this coroutine is cancelled.
      val context = currentCoroutineContext()
      pointerInputScope.awaitPointerEventScope {
        while (context.isActive) {
          val event = awaitPointerEvent()
          if (event.type == PointerEventType.Enter) {
            // Only the first pointer change is checked, and the membership test keeps the range
            // from being listed twice.
            if (foldingRange !in hoveredFoldingRangesState.value && !event.changes[0].isConsumed) {
              // A new list is built, sorted with the given comparator and assigned back to the
              // state.
              hoveredFoldingRangesState.value = (hoveredFoldingRangesState.value.plusElement(foldingRange))
                .sortedWith(
                  EditorGutterNestedFoldingHoverableInvokeSuspendInlinedThenByDescendingClosure1x1x2x1x1x1(
                    EditorGutterNestedFoldingHoverableInvokeSuspendInlinedCompareByClosure1x1x2x1x1x1()
                  )
                )
            }
            else if (foldingRange in hoveredFoldingRangesState.value && event.changes[0].isConsumed) {
              // A consumed Enter drops a range that is currently listed.
              hoveredFoldingRangesState.value = hoveredFoldingRangesState.value.minusElement(foldingRange)
            }
          }
          else if (event.type == PointerEventType.Exit) {
            // Skips the assignment when the range is not listed.
            if(foldingRange in hoveredFoldingRangesState.value) {
              hoveredFoldingRangesState.value = hoveredFoldingRangesState.value.minusElement(foldingRange)
            }
          }
        }
      }
    }
  }
}
