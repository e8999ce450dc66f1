/*
 * Fills a toolbar row with three panel toggle buttons. Each button sits in its own block with a
 * distinct test tag and a focus group, so tests can locate each button separately and focus
 * traversal treats each button as its own group.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.markTestSubtree
import elnovia.ElnoviaContext
import elnovia.model.FleetActionIds
import elnovia.ui.withModifier

internal object MainToolbarPanelButtonsClosure : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    // The cast means this must run inside a Elnovia row; buttons are laid out left, bottom, right.
    with(row as ElnoviaContext) {
      // Each withModifier block scopes its tag and focus group to one button; the tags differ only
      // by the panel side.
      withModifier(Modifier.markTestSubtree("window.panel.button.left").focusGroup()) {
        // Only the trigger is passed, so every other parameter of HeaderActionIconButtonNew takes
        // its default.
        HeaderActionIconButtonNew(trigger = FleetActionIds.FocusAndToggleLeftPanel.id)
      }
      withModifier(Modifier.markTestSubtree("window.panel.button.bottom").focusGroup()) {
        HeaderActionIconButtonNew(trigger = FleetActionIds.FocusAndToggleBottomPanel.id)
      }
      withModifier(Modifier.markTestSubtree("window.panel.button.right").focusGroup()) {
        HeaderActionIconButtonNew(trigger = FleetActionIds.FocusAndToggleRightPanel.id)
      }
    }
  }
}
