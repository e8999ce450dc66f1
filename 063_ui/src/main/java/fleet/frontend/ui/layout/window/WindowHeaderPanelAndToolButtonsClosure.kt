/*
 * Fills a header row with panel and tool buttons in a fixed order. The left, bottom and right
 * panel buttons come first, each bound to its focus-and-toggle action id, then a Tools button
 * bound to the tool panel action. The call order sets the order of the buttons in the row.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier

import fleet.compose.theme.markTestSubtree
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext
import elnovia.model.FleetActionIds
import elnovia.ui.withModifier

// Panels and tools section
internal object WindowHeaderPanelAndToolButtonsClosure : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    // The cast assumes the row scope is also a ElnoviaContext; any other RowScope throws
    // ClassCastException.
    with(rowScope as ElnoviaContext) {
      // Each panel button has its own focus group and a distinct test tag, so tests can address
      // left, bottom and right separately.
      withModifier(Modifier.markTestSubtree("window.panel.button.left").focusGroup()) {
        headerActionIconButton(FleetActionIds.FocusAndToggleLeftPanel.id)
      }
      withModifier(Modifier.markTestSubtree("window.panel.button.bottom").focusGroup()) {
        headerActionIconButton(FleetActionIds.FocusAndToggleBottomPanel.id)
      }
      withModifier(Modifier.markTestSubtree("window.panel.button.right").focusGroup()) {
        headerActionIconButton(FleetActionIds.FocusAndToggleRightPanel.id)
      }
      // The Tools button has no wrapper and so carries no test tag; its icon and tooltip text are
      // passed here.
      headerActionIconButton(
        trigger = FleetActionIds.ShowGotoToolPanel.id,
        icon = IconKeys.tools,
        tooltipText = "Tools",
      )
    }
  }
}
