/*
 * Renders a simplified tab header that shows the scope name as a single label in a row.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.TabState
import elnovia.ui.components.tabs.TabStateColors
import elnovia.ui.components.tabs.tabNonJumpingLabelText

internal class GotoPanelSimplifiedHeaderClosure4x1(private val scopeNameAsHeaderText: String) : @Composable (ElnoviaContext, TabStateColors, TextSpec, TabState) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, colors: TabStateColors, spec: TextSpec, tabState: TabState) {
    with(context) {
      Row {
        // Only the text colour is taken from the tab's colour set here.
        tabNonJumpingLabelText(scopeNameAsHeaderText, colors.text, false, true)
      }
    }
  }
}
