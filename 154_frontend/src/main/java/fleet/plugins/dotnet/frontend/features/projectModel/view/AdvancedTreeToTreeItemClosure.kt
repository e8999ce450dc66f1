package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import elnovia.ClosureContext
import elnovia.ui.components.tree.defaultTreeXOffsetStep

internal class AdvancedTreeToTreeItemClosure(private val isSingleRoot: Boolean) : (ClosureContext, Int) -> Dp {
  override fun invoke(closureContext: ClosureContext, level: Int): Dp {
    // With a single root, the root gets a small fixed indent and its descendants move one step left
    return if (isSingleRoot) {
      // Example with a 16dp step: level 0 gives 4dp, level 1 gives 0dp, level 3 gives 32dp.
      if (level == 0) {
        4.dp
      } else {
        (level - 1).coerceAtLeast(0) * defaultTreeXOffsetStep
      }
    } else {
      // With several roots the indent is linear, so level 2 gives twice the step.
      level * defaultTreeXOffsetStep
    }
  }
}
