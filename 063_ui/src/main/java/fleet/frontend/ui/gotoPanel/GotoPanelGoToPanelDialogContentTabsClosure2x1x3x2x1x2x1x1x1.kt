/*
 * Draws a tab header for the captured provider factory by passing the tab context, colors and tab
 * state to gotoPanelTabHeader.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.ui.components.tabs.TabState
import elnovia.ui.components.tabs.TabStateColors

internal class GotoPanelGoToPanelDialogContentTabsClosure2x1x3x2x1x2x1x1x1(private val activeScope: GotoProviderFactory<*>) : @Composable (ElnoviaContext, TabStateColors, TextSpec, TabState) -> Unit {
  @Composable
  override fun invoke(tab: ElnoviaContext, colors: TabStateColors, spec: TextSpec, tabState: TabState) {
    // The header call is bracketed by enterScope and exitScope on the same tab context.
    enterScope(tab, 720)
    gotoPanelTabHeader(tab, activeScope, colors, tabState)
    exitScope(tab)
  }
}
