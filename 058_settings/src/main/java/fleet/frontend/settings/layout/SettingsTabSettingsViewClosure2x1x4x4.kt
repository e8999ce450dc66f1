/*
 * Renders the fixed tab label REMOTE in the tab's text colour and the given text spec. It captures
 * nothing, so a single object serves every use.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.TabState
import elnovia.ui.components.tabs.TabStateColors

internal object SettingsTabSettingsViewClosure2x1x4x4 : @Composable (ElnoviaContext, TabStateColors, TextSpec, TabState) -> Unit {
  @Composable override operator fun invoke(context: ElnoviaContext, colors: TabStateColors, textSpec: TextSpec, state: TabState) {
    context.UiText("REMOTE", colors.text, textSpec = textSpec)
  }
}
