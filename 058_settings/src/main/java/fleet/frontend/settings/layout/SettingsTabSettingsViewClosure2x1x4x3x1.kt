/*
 * Draws a tab title from the directory name of a shared workspace root, using the tab's text
 * colour and the given text spec.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable
import fleet.api.name
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.TextSpec
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.SettingsTool
import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.TabState
import elnovia.ui.components.tabs.TabStateColors

internal class SettingsTabSettingsViewClosure2x1x4x3x1(
  private val root: SharedWorkspaceRootEntity,
) : @Composable (ElnoviaContext, TabStateColors, TextSpec, TabState) -> Unit {
  @Composable override operator fun invoke(context: ElnoviaContext, colors: TabStateColors, textSpec: TextSpec, state: TabState) {
    // For example, a root whose directory is named app gives app here, which becomes APP under the
    // old tool and stays app otherwise.
    val rootName = root.dirAddress.name
    // The old settings tool shows root names in upper case
    val title = if (
      IslandsLayoutKeys.settingsToolKey.current == SettingsTool.Old
    ) rootName.uppercase()
    else rootName
    context.UiText(title, colors.text, textSpec = textSpec)
  }
}
