/*
 * Handles a pointer event on a tree chevron by performing the Toggle trigger with an action
 * context marked as a chevron toggle and carrying the node's path.
 */
package elnovia.ui.components.tree

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputChange
import elnovia.model.CommonTrigger
import elnovia.model.components.TreePath
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class TreeViewTreeChevronClosure1x1(
  val pathState: State<TreePath>
  ) : @Composable (HandlerScope, PointerInputChange) -> (Unit) {
  
  @Composable
  override operator fun invoke(
    clickable: HandlerScope, 
    it: PointerInputChange,
  ) {
    // pathState is read when the event arrives, so the path sent is the node's current one rather
    // than the one at construction.
    performAction(clickable.actionContext.put(TreeDataKeys.chevronToggleMode, true).put(
      TreeDataKeys.treeCursorNode, pathState.value, TreeDataKeys.treeModel
    ), CommonTrigger.Toggle)
  }
}
