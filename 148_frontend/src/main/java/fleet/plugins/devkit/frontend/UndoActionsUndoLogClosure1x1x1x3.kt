/*
 * Row content that shows the span of edit log entries an undo group covers, as "from - to" in code
 * style.
 */
package fleet.plugins.devkit.frontend

import andel.undo.AbstractUndoGroup
import andel.undo.DocumentUndoGroup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

internal class UndoActionsUndoLogClosure1x1x1x3(private val group: AbstractUndoGroup): @Composable (RowScope)-> Unit {
  @Composable override fun invoke(row: RowScope) {
    // This requires the group to be a DocumentUndoGroup. After the cast, Kotlin's smart cast lets
    // entryIndexTo be read without a second cast.
    row.UiText("Edit Log indices: ${(group as DocumentUndoGroup).entryIndexFrom} - ${group.entryIndexTo}", style = TextStyleKeys.code)
  }
}
