/*
 * Lays out the replace row: the replace input, then the replace-once and replace-all actions, with
 * vertical separators between them.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import fleet.compose.foundation.autoFocus
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity

internal class EditorSearchPanelReplaceViewClosure1x1(
  private val session: TextSearchSessionEntity,
  private val editor: State<TextSearchEditor?>,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    rowScope.run {
      // A weight of 1 with fill=false lets the input shrink to share the row with the buttons but
      // never stretch past its own size. It also takes focus when shown.
      ReplaceTextInput(session = session, editor = editor, modifier = Modifier.weight(weight = 1f, fill = false).autoFocus())
      VerticalSeparator()
      ReplaceOnce(session = session, editor = editor)
      VerticalSeparator()
      ReplaceAll(session = session, editor = editor)
    }
  }
}
