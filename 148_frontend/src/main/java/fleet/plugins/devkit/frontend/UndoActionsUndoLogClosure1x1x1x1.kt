/*
 * Row content that shows the undo group position of the captured UndoGroupReference as code-styled
 * text, drawn through the RowScope passed to invoke.
 */
package fleet.plugins.devkit.frontend

import andel.undo.UndoGroupReference

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

internal class UndoActionsUndoLogClosure1x1x1x1(private val ref: UndoGroupReference): @Composable (RowScope)-> Unit {
  @Composable override fun invoke(row: RowScope) {
    row.UiText("Group position: ${ref.undoGroupPosition}", style = TextStyleKeys.code)
  }
}
