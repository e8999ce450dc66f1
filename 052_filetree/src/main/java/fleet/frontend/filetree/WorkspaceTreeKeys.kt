/*
 * Declares the test data keys the workspace tree exposes under the workspace.tree group: project
 * name and item, tree model, focus node, and cell layout and appearance markers.
 */
package fleet.frontend.filetree

import androidx.compose.ui.layout.LayoutCoordinates
import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.FocusNode

object WorkspaceTreeKeys : TestDataKeys("workspace.tree") {
  val projectName: TestDataKey<String> = key("project.name")
  val projectItem: TestDataKey<WorkspaceRootTreeItem> = key("project.item")
  val treeModel: TestDataKey<TreeModel<WorkspaceTreeItem>> = key("model")
  val treeFocus: TestDataKey<FocusNode> = key("focus")
  /**
   * These two are built with the TestDataKey constructor directly, not through key().
   */
  val CellEntityLayoutCoordinates: TestDataKey<LayoutCoordinates> = TestDataKey("cell.entity.layout.coordinates")
  val cellAppeared: TestDataKey<Unit> = TestDataKey("cell.appear")
}
