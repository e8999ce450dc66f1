/*
 * Draws one tab's header for its captured provider scope through gotoPanelTabHeader, passing along
 * the tab's colors and state.
 */
package fleet.frontend.ui.gotoPanel

import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.TabState
import elnovia.ui.components.tabs.TabStateColors

internal class GotoPanelGoToPanelDialogContentTabsClosure2x1x3x2x1x2x1x1x1(
  private val scope: GotoProviderFactory<*>,
) : (ElnoviaContext, TabStateColors, TextSpec, TabState) -> Unit {
  override fun invoke(tab: ElnoviaContext, colors: TabStateColors, style: TextSpec, state: TabState) {
    tab.gotoPanelTabHeader(scope, colors, state)
  }
}
