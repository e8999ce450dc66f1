/*
 * Composable row body for the replace bar: the replace text field, then the replace-once and
 * replace-all actions, with a vertical separator between each.
 */
package fleet.frontend.ui.editor

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import fleet.compose.foundation.autoFocus
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity

class EditorSearchPanelReplaceViewClosure1x1(val session: TextSearchSessionEntity, val editor: State<TextSearchEditor>) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // The row is also cast to ElnoviaContext, so this only works with a row that implements it.
    with(row) { with(row as ElnoviaContext) {
      // weight(1f, false) gives the field the spare width without forcing it to fill that width.
      ReplaceTextInput(session, editor, Modifier.weight(1.0f, false).autoFocus())
      VerticalSeparator()
      ReplaceOnce(session, editor)
      VerticalSeparator()
      ReplaceAll(session, editor)
    } }
  }

}
