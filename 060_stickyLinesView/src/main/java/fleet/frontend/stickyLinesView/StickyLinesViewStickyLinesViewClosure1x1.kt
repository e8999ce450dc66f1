/*
 * Stores a Padded vertical scroll kind, built from stickyLinesCount and a fixed 2, under the
 * scrollCommandKindY key of the given focus data context.
 */
package fleet.frontend.stickyLinesView

import andel.editor.EditorScrollKind
import fleet.compose.foundation.FocusDataContext
import elnovia.model.CommonDataKeys

internal class StickyLinesViewStickyLinesViewClosure1x1(private val stickyLinesCount: Int) : Function1<FocusDataContext, Unit> {
  override fun invoke(focusDataContext: FocusDataContext): Unit {
    focusDataContext.put(CommonDataKeys.scrollCommandKindY, EditorScrollKind.Padded(
      stickyLinesCount, 2))
  }
}
