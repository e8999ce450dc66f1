/*
 * Row content that shows the captured UndoGroupReference's logData after a "Ref: " label in code
 * style, drawn through the RowScope given to invoke.
 */
package fleet.plugins.devkit.frontend

import andel.undo.UndoGroupReference

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

internal class UndoActionsUndoLogClosure1x1x1x2(private val ref: UndoGroupReference): @Composable (RowScope)-> Unit {
  @Composable override fun invoke(row: RowScope) {
    row.UiText("Ref: ${ref.logData}", style = TextStyleKeys.code)
  }
}
