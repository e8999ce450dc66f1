/*
 * Shows one labelled button face for the inline-completion toolbar: the given text, a 4 dp gap,
 * then the shortcut label for the given action id, laid out in that order inside the row.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.ui.components.shortcutLabel

internal class InlineCompletionToolbarActionLabelButtonClosure2x1(
  val text: String,
  val actionId: ActionId,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    (rowScope as ElnoviaContext).run {
      UiText(text)
      Spacer(modifier = Modifier.width(4.dp))
      shortcutLabel(actionId)
    }
  }
}
