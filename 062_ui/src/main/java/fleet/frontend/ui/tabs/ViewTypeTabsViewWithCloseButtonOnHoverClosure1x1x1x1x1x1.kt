/*
 * Shows a small close icon button for a tab header, styled from the header's fill colour, whose
 * click handler is built from the current plugin scope and the view's closing policy.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Button
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.navigation.ViewClosingPolicy

import elnovia.ElnoviaContext

internal class ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x1x1(
  private val style: ViewHeaderStyle,
  private val closingPolicy: ViewClosingPolicy,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(tooltipScope: ElnoviaContext) {
    with(tooltipScope) {
      // Read during composition, so the handler gets the plugin scope in effect where this button
      // is composed.
      val policy = LocalPluginScope.current
      Button(
        icon = ThemeKeys.closeSmallIcon,
        style = closeButtonStyle(style.fill),
        onClick = ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x1x1x1(policy, closingPolicy),
      )
    }
  }
}
