/*
 * Wraps the left panel content of the window grid and hands its split model to the inner closure.
 * The padding depends on panelsPreserveSplitterKey: when it reads true the content gets one island
 * splitter width of bottom padding, and when it is false it gets a bare Modifier.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import fleet.frontend.IslandsLayoutKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.split.SplitModel
import elnovia.ui.withModifier

internal class WindowViewRenderWindowGridClosure5x1x1x1x3x1(
  private val left: ElnoviaContext.(SplitModel) -> Unit,
  private val leftSplitModel: SplitModel,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // leave room for the splitter below the panel when it is preserved
    context.withModifier(if (IslandsLayoutKeys.panelsPreserveSplitterKey.current) Modifier.padding(bottom = context.getIslandSplitterWidth()) else Modifier,
                         WindowViewRenderWindowGridClosure5x1x1x1x3x1x2(left, leftSplitModel))
  }
}
