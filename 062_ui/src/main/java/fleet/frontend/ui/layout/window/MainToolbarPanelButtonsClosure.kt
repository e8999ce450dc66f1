package fleet.frontend.ui.layout.window

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.markTestSubtree
import elnovia.ElnoviaContext
import elnovia.model.FleetActionIds
import elnovia.ui.withModifier

// Row of buttons toggling the left, bottom and right panels.
internal object MainToolbarPanelButtonsClosure : (RowScope) -> Unit {
  /**
   * The three buttons are built in the order left, bottom, right. Each button gets its own focus
   * group and test subtree tag, so tests can find each button by name.
   */
  override fun invoke(row: RowScope) {
    // A row scope that is not also a ElnoviaContext fails here.
    val context = row as ElnoviaContext
    context.withModifier(Modifier.markTestSubtree("window.panel.button.left").focusGroup()) {
      HeaderActionIconButtonNew(trigger = FleetActionIds.FocusAndToggleLeftPanel.id)
    }
    context.withModifier(Modifier.markTestSubtree("window.panel.button.bottom").focusGroup()) {
      HeaderActionIconButtonNew(trigger = FleetActionIds.FocusAndToggleBottomPanel.id)
    }
    context.withModifier(Modifier.markTestSubtree("window.panel.button.right").focusGroup()) {
      HeaderActionIconButtonNew(trigger = FleetActionIds.FocusAndToggleRightPanel.id)
    }
  }
}
