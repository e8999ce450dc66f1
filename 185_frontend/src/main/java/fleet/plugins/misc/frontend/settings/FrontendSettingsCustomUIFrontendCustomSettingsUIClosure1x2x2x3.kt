/*
 * Draws a row with an 8 dp spacer followed by an edit icon button that is always enabled. Clicking
 * the button performs the OpenKeymap action through the action context.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.model.FleetActionIds
import elnovia.model.performAction

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x2x2x3: @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(suffixRender: ElnoviaContext) {
    suffixRender.Row {
      // The spacer comes first, which puts a gap between the button and the content to its left.
      Spacer(Modifier.width(8.dp))
      GhostButton(
        iconKey = IconKeys.edit,
        enabled = true,
        onClick = {
          actionContext.performAction(FleetActionIds.OpenKeymap.id)
        }
      )
    }
  }
}
