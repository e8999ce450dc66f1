/*
 * Draws a split panel entity as a split view inside a composable context. On each composition it
 * keeps one remembered focus binding built from the entity and plugin scope. It then passes the
 * split view the configured direction, a ratio stretch policy, island options, the shared split
 * state, a modifier carrying the entity's focus data and that binding, and a content closure over
 * the entity.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.foundation.focusData
import fleet.frontend.layout.SplitPanelEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.remember
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.SplitViewOptions
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView

internal class SplitPanelViewSplitPanelClosure(
  private val splitPanelEntity: SplitPanelEntity,
  private val direction: SplitDirection,
  private val mainSplitsState: StateCell<SplitState>,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(dndSplitTabGroupDroppable: ElnoviaContext) {
    val entity = splitPanelEntity
    val scope = pluginScope
    // Created once and kept across recompositions of this panel
    val focusBinding: FocusBinding<Any> = dndSplitTabGroupDroppable.remember {
      FocusBinding(
        SplitPanelViewSplitPanelFocusBindingClosure1x1x1(entity),
        SplitPanelViewSplitPanelFocusBindingClosure1x1x2(scope, entity)
      )
    }
    val splitViewOptions: SplitViewOptions = dndSplitTabGroupDroppable.islandSplitViewOptions()
    dndSplitTabGroupDroppable.splitView(
      direction,
      StretchPolicy.Ratio(minRatio = 0.1f),
      splitViewOptions,
      mainSplitsState,
      Modifier
        .focusData(SplitPanelViewSplitPanelClosure1x1(splitPanelEntity))
        .focusBinding(focusBinding),
      SplitPanelViewSplitPanelClosure1x2(splitPanelEntity)
    )
  }
}
