package fleet.frontend.ui.tabs

import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.windowPanel

/**
 * Whether the tab row of [tabGroup] ends with the button that opens a new tool: tools open in the
 * side and bottom panels, so the groups of the main panel have none.
 */
internal fun showAddToolButton(tabGroup: TabGroupEntity): Boolean {
  val panel = tabGroup.windowPanel()
  return panel != null && panel != WindowPanel.Main
}
