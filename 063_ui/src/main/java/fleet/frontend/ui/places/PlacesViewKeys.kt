/*
 * Names test data keys under the navigation.search.view.places prefix given to TestDataKeys, for
 * the places tree's focus node and model and for the speed search's focus node and text input
 * state.
 */
package fleet.frontend.ui.places

import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys
import fleet.frontend.places.PlacesTreeNode
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.FocusNode

object PlacesViewKeys : TestDataKeys("navigation.search.view.places") {
  val interlineTreeFocusNode: TestDataKey<FocusNode> = key("tree.focus")
  val interlineTreeModel: TestDataKey<TreeModel<PlacesTreeNode>> = key("tree.model")

  /**
   * Speed search has its own focus node key, separate from the tree's.
   */
  val speedSearchFocusNode: TestDataKey<FocusNode> = key("speedSearch.focus")
  val speedSearchTextInput: TestDataKey<StateCell<TextInputData>> = key("speedSearch.input")
}
