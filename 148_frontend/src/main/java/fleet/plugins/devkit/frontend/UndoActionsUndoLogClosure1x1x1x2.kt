package fleet.plugins.devkit.frontend

import andel.undo.UndoGroupReference

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

internal class UndoActionsUndoLogClosure1x1x1x2(private val ref: UndoGroupReference): (RowScope)-> Unit {
  /**
   * Prints the reference's log data through its string form, in code font.
   */
  override fun invoke(row: RowScope) {
    row.UiText("Ref: ${ref.logData}", fontFamily = TextStyleKeys.code)
  }
}
