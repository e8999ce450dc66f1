/*
 * Draws a tab's label as the word Global. It uses the tab's text colour and the given text spec,
 * and does not read the TabState argument.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.TextSpec
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.SettingsTool
import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.TabState
import elnovia.ui.components.tabs.TabStateColors

internal object SettingsTabSettingsViewClosure2x1x4x1 : @Composable (ElnoviaContext, TabStateColors, TextSpec, TabState) -> Unit {
  @Composable override fun invoke(thisTab: ElnoviaContext, colors: TabStateColors, textSpec: TextSpec, state: TabState) {
    // The label is upper-cased to "GLOBAL" only when the current settings tool key is
    // SettingsTool.Old. Every other value shows "Global".
    thisTab.UiText(
        if (IslandsLayoutKeys.settingsToolKey.current == SettingsTool.Old) "Global".uppercase()
        else "Global",
        color = colors.text,
        textSpec = textSpec,
    )
  }
}
