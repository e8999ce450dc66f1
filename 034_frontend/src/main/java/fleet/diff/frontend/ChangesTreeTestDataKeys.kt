/*
 * Holds the two test data keys for a changes tree's model and focus node.
 */
package fleet.diff.frontend

import fleet.compose.theme.TestDataKey
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.FocusNode

data class ChangesTreeTestDataKeys(
  val model: TestDataKey<TreeModel<Any>>,
  val focus: TestDataKey<FocusNode>,
)
