/*
 * Shows a dimmed count of the matching settings, taken from a map of groups to their properties.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.settings.SettingsGroup
import elnovia.ElnoviaContext

internal class SettingsTabSettingsViewClosure2x1x3(private val byGroupKeys: Map<SettingsGroup?, List<SettingProperty>>)
  : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(textInput: ElnoviaContext) {
    // Counts properties, not groups. For example, two groups with 3 and 4 properties give "7
    // results", and an empty map gives "0 results".
    val numberOfItems = byGroupKeys.values.sumOf { it.size }
    textInput.UiText("$numberOfItems results", color = textInput.theme.get(ThemeKeys.textDimmed))
  }
}
