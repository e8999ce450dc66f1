/*
 * Renders a tree row for a detached debug child whose value cannot be fetched. The row is a
 * decorated tree item holding a warning anchored by a tooltip, then a 4 dp gap, then a rerun hint
 * whose anchor receives the evaluate callback.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.withTooltip
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.events.HandlerScope

/**
 * Implements the composable tree-item function type itself, so an instance can serve directly as a
 * row renderer; its only state is the click callback.
 */
internal class DebugVariablesViewUnavailableDetachedDebugChildrenItemClosure(
  private val onEvaluateClick: (HandlerScope) -> Unit,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, treePath: TreePath, opts: TreeItemOpts) {
    with(context) {
      TreeItemDecoration(
        treePath,
        opts,
        DebugVariablesViewUnavailableDetachedDebugChildrenItemClosure1x1,
        modifier = defaultTreeItemDecorationModifier(),
      ) { _, _, colors ->
        val tooltipText = "Cannot fetch detached variable"
        // The tooltip text and the decoration colors are both handed to the anchor builder, so the
        // visible anchor can reuse them.
        withTooltip(tooltipText, anchorBuilder = DebugVariablesViewUnavailableDetachedDebugChildrenItemClosure1x2x1(tooltipText, colors))
        Spacer(modifier = Modifier.width(4.dp))
        // Clicking the rerun hint re-evaluates the root variable
        withTooltip(
          "Click to rerun the root variable evaluation",
          anchorBuilder = DebugVariablesViewUnavailableDetachedDebugChildrenItemClosure1x2x2(onEvaluateClick),
        )
      }
    }
  }
}
