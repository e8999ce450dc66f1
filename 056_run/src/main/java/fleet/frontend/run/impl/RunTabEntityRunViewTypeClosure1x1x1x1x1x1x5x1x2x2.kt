/*
 * Composable tab label renderer that shows a fixed display name, formatted by the header style
 * passed to each call.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable

import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.ui.tabs.ViewHeaderStyle
import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.tabNonJumpingLabelText

internal class RunTabEntityRunViewTypeClosure1x1x1x1x1x1x5x1x2x2(private val displayName: String) : @Composable (ElnoviaContext, ViewHeaderStyle, ViewHeaderState) -> Unit {
  @Composable override fun invoke(tabHeader: ElnoviaContext, style: ViewHeaderStyle, state: ViewHeaderState): Unit = with(tabHeader) {
    // Only the style's text, italic and bold settings are used; the header state parameter is
    // ignored.
    tabNonJumpingLabelText(displayName, style.text, style.italic, style.bold)
  }
}
