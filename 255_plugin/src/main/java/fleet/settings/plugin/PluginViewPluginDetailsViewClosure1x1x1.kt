/*
 * Shows the plugin's description as selectable multiline text inside a row, with 20dp of padding
 * at its end and a width capped at 520dp.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ui.withModifier

internal class PluginViewPluginDetailsViewClosure1x1x1(
  private val lastUpdateInfo: PluginUpdateInfo?,
  private val basicPluginInfo: BasicPluginInfo
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    row.withModifier(Modifier.padding(end = 20.dp)) {
      withModifier(Modifier.widthIn(max = 520.dp)) {
        ElnoviaSelectionContainer {
          // The text is never null: the update info's description is tried first, then the basic
          // plugin description, then a fixed "Description not found" message.
          UiText(
            lastUpdateInfo?.description
            ?: basicPluginInfo.description
            ?: "Description not found",
            style = TextStyleKeys.defaultMultiline,
            paragraphStyle = ElnoviaParagraphStyle.multiline
          )
        }
      }
    }
  }
}
