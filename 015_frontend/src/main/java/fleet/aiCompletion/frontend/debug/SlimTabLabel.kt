/*
 * Draws a tab label that shows only the fixed name, colored with the tab colors' text color. The
 * text spec and tab state arguments are accepted but not used, so the label looks the same in
 * every tab state.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.TextSpec

import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.TabState
import elnovia.ui.components.tabs.TabStateColors

private class SlimTabLabel(private val name: String) : @Composable (ElnoviaContext, TabStateColors, TextSpec, TabState) -> Unit {
  @Composable override fun invoke(tab: ElnoviaContext, colors: TabStateColors, spec: TextSpec, state: TabState) {
    with(tab) {
      run {
        UiText(name, color = colors.text)
      }
    }
  }
}
