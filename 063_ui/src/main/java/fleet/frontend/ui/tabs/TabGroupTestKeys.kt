/*
 * Declares typed test-data keys under the "tab.group.view" prefix. Tests use them to reach a tab's
 * focus node, entity and active coordinates, and the group's entity and focus node.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.util.AtomicRef
import elnovia.ui.core.FocusNode

object TabGroupTestKeys : TestDataKeys("tab.group.view") {
  val tabFocus: TestDataKey<FocusNode> = key("tab.focus")
  val tabEntity: TestDataKey<TabEntity> = key("tab.entity")
  /**
   * The atomic reference sits inside a State and holds nullable coordinates, so readers must
   * handle null.
   */
  val activeTabCoordinatesRef: TestDataKey<State<AtomicRef<LayoutCoordinates?>>> = key("tab.coordinates")

  val tabGroupEntity: TestDataKey<TabGroupEntity> = key("tab.group.entity")
  val tabGroupFocus: TestDataKey<FocusNode> = key("tab.group.focus")
}
