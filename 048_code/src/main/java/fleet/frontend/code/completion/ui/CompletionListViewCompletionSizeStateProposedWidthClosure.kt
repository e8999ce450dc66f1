package fleet.frontend.code.completion.ui

import androidx.compose.ui.unit.Dp

/**
 * No width is stored at first, so the list takes the width of its content.
 */
internal object CompletionListViewCompletionSizeStateProposedWidthClosure : () -> Dp? {
  override fun invoke(): Dp? = null
}
