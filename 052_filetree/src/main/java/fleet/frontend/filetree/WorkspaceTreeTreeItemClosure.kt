/*
 * Computes a tree row's horizontal indent from its depth: roots get an extra offset only when
 * collapsableRoots is on, and every level past the first adds one DefaultTreeXOffsetStep.
 */
package fleet.frontend.filetree

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import elnovia.ClosureContext
import elnovia.ui.components.tree.DefaultTreeXOffsetStep

internal class WorkspaceTreeTreeItemClosure(private val filesTreeOptions: FilesTreeOptions) :
  (ClosureContext, Int) -> Dp {
  override fun invoke(context: ClosureContext, depth: Int): Dp {
    val rootIndent = when {
      // For example, with collapsableRoots on, depth 3 gives 1 * 8dp plus 2 steps. Depth 0 gives
      // 0dp, and a negative depth is clamped to 0.
      filesTreeOptions.collapsableRoots -> depth.coerceIn(0, 1) * 8.dp
      else -> 0.dp
    }

    val otherStep = (depth - 1).coerceAtLeast(0) * DefaultTreeXOffsetStep
    return rootIndent + otherStep
  }
}
