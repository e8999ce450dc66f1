/*
 * Lays out the find row of the search panel from left to right: the text input, the occurrence
 * display, the option toggles and the close button. Vertical separators mark off the options
 * group.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import fleet.compose.foundation.nonFocusable
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity

internal class EditorSearchPanelSearchViewClosure1x1(
  private val session: TextSearchSessionEntity,
  private val editor: State<TextSearchEditor>,
  private val focusRequester: FocusRequester
) : (RowScope) -> Unit {
  override operator fun invoke(row: RowScope) {
    with(row) {
      // weight(1f, false) gives the input the leftover width without forcing it to fill that
      // width, and the focus requester lets callers move focus into it.
      SearchTextInput(
          session,
          editor,
          Modifier.weight(1f, false).focusRequester(focusRequester),
      )

      SearchOccurrences(
          session,
          editor,
          Modifier.nonFocusable(),
      )

      VerticalSeparator()

      SearchOptions(
          session,
      )

      VerticalSeparator()

      SearchCloseButton(
          session,
          Modifier.nonFocusable(),
      )
    }
  }
}
