package fleet.git.frontend

import androidx.compose.runtime.Composable

/**
 * The gap between the short hash and the author line: the placeholder's width is all of it, so
 * nothing is drawn in it.
 */
internal object GitHistoryTabViewCommitInfoInlineContentClosure1x1x1x1x1x2 : @Composable (String) -> Unit {
  @Composable override fun invoke(alternateText: String) {
  }
}
