package fleet.frontend.ui.gotoPanel

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import fleet.common.settings.querySettingsKey
import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.TabState
import elnovia.ui.components.tabs.TabStateColors
import elnovia.ui.components.tabs.tabNonJumpingLabelText

/**
 * The header of the tab of [baseScope] in the goto panel, drawn in [context]: its name, followed by
 * the shortcut that opens it when it has one and shortcuts are to be displayed.
 */
@Composable
fun gotoPanelTabHeader(context: ElnoviaContext, baseScope: GotoProviderFactory<*>, colors: TabStateColors, tabState: TabState) {
  val displayShortcuts = querySettingsKey(showShortcuts)
  context.Row(verticalAlignment = Alignment.CenterVertically, scrollable = false) {
    tabNonJumpingLabelText(this, baseScope.name, colors.text, bold = tabState == TabState.ActiveFocused)
    AnimatedVisibility(
      visible = displayShortcuts && baseScope.trigger != null,
      content = GotoPanelGotoPanelTabHeaderClosure1x1(baseScope),
    )
  }
}
