/*
 * Draws the dialog header row: a title that fills the remaining width, followed by a close-icon
 * ghost button bound to the cancel trigger.
 */
package fleet.plugins.space.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionGhostButton

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger

internal object AddAccountDialogDialogHeaderClosure : @Composable (RowScope) -> Unit {

  @Composable override fun invoke(rowScope: RowScope) {
    rowScope.UiText(
      "JetBrains CodeCanvas",
      style = TextStyleKeys.header3,
      modifier = rowScope.run { Modifier.weight(1f) }
    )
    (rowScope as ElnoviaContext).ActionGhostButton(
      CommonTrigger.Cancel,
      IconKeys.close,
    )
  }
}
