/*
 * Turns a tree level into a horizontal offset, so level 1 has no indent and level 3 is two steps
 * in.
 */
package fleet.git.frontend

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import elnovia.ClosureContext
import elnovia.ui.components.tree.defaultTreeXOffsetStep

internal object GitStageableFilesViewStageableFilesTreeXOffsetClosure : (ClosureContext, Int) -> Dp {
  override fun invoke(context: ClosureContext, level: Int): Dp {
    return (level - 1) * defaultTreeXOffsetStep
  }
}
