/*
 * Lays out a toolbar button label in a row: the given text, a fixed 4dp gap, then the keyboard
 * shortcut label for the given action.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.model.ActionId
import elnovia.ui.components.shortcutLabel

internal class InlineCompletionToolbarActionLabelButtonClosure2x1(
    val text: String,
    val actionId: ActionId,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    row.UiText(text)
    row.Spacer(Modifier.width(4.dp))
    row.shortcutLabel(actionId)
  }
}
