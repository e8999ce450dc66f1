/*
 * Supplies a row's content as a composable function object that draws only a spinner inside the
 * given row scope.
 */
package fleet.plugins.markdown.frontend.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Spinner

internal object MarkdownSplitViewActualSplitViewClosure1x2x1x1: @Composable (RowScope) -> Unit {
  @Composable override operator fun invoke(row: RowScope) {
    row.Spinner()
  }
}
