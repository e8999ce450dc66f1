package fleet.frontend.code.completion.ui

import androidx.compose.ui.unit.Dp

/**
 * No width is stored at first, so the list starts at its minimum width; resizing stores the width the user picks.
 */
internal object CompletionListViewCompletionSizeStateProposedWidthClosure : () -> Dp? {
  override fun invoke(): Dp? = CompletionListMinWidth
}
