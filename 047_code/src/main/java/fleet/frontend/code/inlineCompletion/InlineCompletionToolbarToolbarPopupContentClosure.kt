/*
 * Fills the inline completion toolbar popup row with three labelled action buttons, for statement,
 * word and line completion, each followed by a separator, and ends the row with a context action
 * menu.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import elnovia.ElnoviaContext

internal object InlineCompletionToolbarToolbarPopupContentClosure : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // The row scope of a view-context layout is a view context too.
    val row = row as ElnoviaContext
    row.ActionLabelButton("Accept All", InlineCompletionActionIds.CompleteStatement.id)
    row.SegmentSeparator()
    row.ActionLabelButton("Word", InlineCompletionActionIds.CompleteWord.id)
    row.SegmentSeparator()
    row.ActionLabelButton("Line", InlineCompletionActionIds.CompleteLine.id)
    row.SegmentSeparator()
    row.ContextActionMenu()
  }
}
