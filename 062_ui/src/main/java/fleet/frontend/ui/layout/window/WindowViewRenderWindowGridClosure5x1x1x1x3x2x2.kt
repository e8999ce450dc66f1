/*
 * Lays out one split of the window grid. Its first part stacks the main area vertically over a
 * bottom panel, and its second part holds the right panel. Each part uses a plain rectangle when
 * its border flag is set and the island panel shape otherwise. Visibility of the bottom and right
 * parts, and the bottom panel's length, come from StateCells supplied by the caller.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.frontend.IslandsLayoutKeys
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitAnimation
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitModel
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.partPreserveSplitView
import elnovia.ui.withModifier

internal class WindowViewRenderWindowGridClosure5x1x1x1x3x2x2(
  private val showMainBorder: State<Boolean>,
  private val showBottomBorder: State<Boolean>,
  private val bottomSplitLength: StateCell<Dp>,
  private val main: ElnoviaContext.() -> Unit,
  private val isBottomVisible: StateCell<Boolean>,
  private val bottom: ElnoviaContext.(SplitModel) -> Unit,
  private val isRightVisible: StateCell<Boolean>,
  private val showRightBorder: State<Boolean>,
  private val right: ElnoviaContext.(SplitModel) -> Unit,
) : @Composable (SplitContext, SplitModel) -> Unit {
  @Composable
  override fun invoke(splitContext: SplitContext, rightSplitModel: SplitModel) {
    // The outer first part gets the island shape only when neither main nor bottom shows a border.
    // For example, showMainBorder false and showBottomBorder true gives RectangleShape.
    splitContext.first(
      shape = if (!showMainBorder.value && !showBottomBorder.value) splitContext.getIslandSplitPanelShape() else RectangleShape) {
      // main area split vertically with the bottom panel
      partPreserveSplitView(
        SplitDirection.VERTICAL,
        StretchPolicy.PartPreserve(SplitPart.SECOND, 300.dp, 200.dp, animation = SplitAnimation()),
        islandSplitViewOptions().let {
          // With panelsPreserveSplitterKey true, the options are copied with preserve reduced to
          // just SplitPart.SECOND, the bottom panel. Otherwise islandSplitViewOptions() is used
          // unchanged.
          if (IslandsLayoutKeys.panelsPreserveSplitterKey.current) {
            it.copy(preserve = setOf(SplitPart.SECOND))
          } else it
        },
        bottomSplitLength,
      ) { bottomSplitModel ->
        first(shape = if (showMainBorder.value) RectangleShape else getIslandSplitPanelShape(),
              content = WindowViewRenderWindowGridClosure5x1x1x1x3x2x2x1x2x1(main))
        // isBottomVisible shows or hides the bottom part. Its content also receives
        // bottomSplitModel, the model of this inner vertical split, while the main content
        // receives no split model.
        second(isBottomVisible,
               if (showBottomBorder.value) RectangleShape else getIslandSplitPanelShape(),
               WindowViewRenderWindowGridClosure5x1x1x1x3x2x2x1x2x2(bottom, bottomSplitModel))
      }
    }
    // The right part follows isRightVisible and uses the same border-to-shape rule. Its content
    // gets rightSplitModel, the outer split's model passed to invoke.
    splitContext.second(isRightVisible,
                        if (showRightBorder.value) RectangleShape else splitContext.getIslandSplitPanelShape()) {
      // leave room for the splitter below the panel when it is preserved
      withModifier(if (IslandsLayoutKeys.panelsPreserveSplitterKey.current) Modifier.padding(bottom = getIslandSplitterWidth()) else Modifier,
                   WindowViewRenderWindowGridClosure5x1x1x1x3x2x2x2x2(right, rightSplitModel))
    }
  }
}
