package fleet.frontend.ui.editor

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import fleet.compose.foundation.nonFocusable
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity

/**
 * Lays out the search row: input, occurrences, options and close button, separated by vertical
 * separators.
 */
internal class EditorSearchPanelSearchViewClosure1x1(
  private val session: TextSearchSessionEntity,
  private val editor: State<TextSearchEditor>,
  private val focusRequester: FocusRequester,
) : @Composable (RowScope) -> Unit {

  @Composable
  override fun invoke(it: RowScope) {
    with(it) { with(it as ElnoviaContext) {
      // weight with fill false lets the input take free space without being forced to fill it.
      SearchTextInput(session, editor, Modifier.weight(1f, false).focusRequester(focusRequester))
      // Occurrences and close button are non-focusable so focus stays on the input. Occurrences and
      // options share the leftover width with the input (weight too), so the input keeps a share in a
      // narrow editor: unweighted, they would be measured before it and could take all of it.
      SearchOccurrences(session, editor, Modifier.weight(1f, false).nonFocusable())
      VerticalSeparator()
      SearchOptions(session, Modifier.weight(1f, false))
      VerticalSeparator()
      SearchCloseButton(session, Modifier.nonFocusable())
    } }
  }
}
