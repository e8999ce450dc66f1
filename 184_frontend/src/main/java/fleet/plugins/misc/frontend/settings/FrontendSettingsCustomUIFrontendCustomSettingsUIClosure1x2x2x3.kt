/*
 * Draws a trailing row for a setting: an eight-dp gap and then an always enabled ghost button with
 * the edit icon, whose click is handled by a separate singleton closure.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

// Suffix with a spacer followed by an edit button.
internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x2x2x3 : (ElnoviaContext) -> Unit {
  override fun invoke(suffixRender: ElnoviaContext) {
    suffixRender.Row {
      // The spacer keeps the button apart from whatever precedes this suffix.
      Spacer(Modifier.width(8.dp))
      GhostButton(icon = IconKeys.edit, enabled = true, onClick = FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x2x2x3x1x1)
    }
  }
}
