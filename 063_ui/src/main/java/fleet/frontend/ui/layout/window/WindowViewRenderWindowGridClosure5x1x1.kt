/*
 * Lays out the window body inside a column: a weighted horizontal split with the left panel as its
 * first part, and the right, main and bottom panels in its second part. An optional status bar
 * follows the split. The closure holds the visibility cells, split-length cells and drag-and-drop
 * states and passes them to two nested closures, one for each side of the split. While a panel is
 * under drag-and-drop, its part switches from the rounded island shape to a rectangle. The current
 * panel style and preserve-splitter keys decide the padding and splitter behaviour.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.frontend.FeatureFlags
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.localStatusBar
import fleet.frontend.PanelsStyle
import fleet.frontend.layout.WindowEntity
import fleet.frontend.ui.components.StatusBarView
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.withModifier
import elnovia.ui.components.split.SplitAnimation
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitModel
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.partPreserveSplitView

internal class WindowViewRenderWindowGridClosure5x1x1(
  private val leftSplitLength: StateCell<Dp?>?,
  private val isLeftVisible: StateCell<Boolean>,
  private val isLeftUnderDnD: State<Boolean>,
  private val left: @Composable (ElnoviaContext, SplitModel) -> Unit,
  private val isRightUnderDnD: State<Boolean>,
  private val isMainUnderDnD: State<Boolean>,
  private val isBottomUnderDnD: State<Boolean>,
  private val rightSplitLength: StateCell<Dp?>?,
  private val bottomSplitLength: StateCell<Dp?>?,
  private val main: @Composable (ElnoviaContext) -> Unit,
  private val isBottomVisible: StateCell<Boolean>,
  private val bottom: @Composable (ElnoviaContext, SplitModel) -> Unit,
  private val isRightVisible: StateCell<Boolean>,
  private val right: @Composable (ElnoviaContext, SplitModel) -> Unit,
  private val window: WindowEntity?,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      // Weight 1f gives the split all column height the status bar below does not use.
      withModifier(Modifier.weight(1f)) {
        // The stretch policy applies to the first part, which is the left panel, with the two
        // given dp values and an animated transition.
        val preserve = StretchPolicy.PartPreserve(SplitPart.FIRST, 360.dp, 200.dp, animation = SplitAnimation())
        // Rounded panels get 4.dp outer padding only when the splitter is not preserved. With a
        // preserved splitter, the split sits flush and no padding is added.
        val modifier =
          if (IslandsLayoutKeys.panelsStyleKey.current == PanelsStyle.Rounded && !IslandsLayoutKeys.panelsPreserveSplitterKey.current) {
            Modifier.padding(4.dp)
          }
          else Modifier
        // With the preserve-splitter key on, the splitter is kept for the first part only, and the
        // other options are left unchanged.
        val options = islandSplitViewOptions().let { if (IslandsLayoutKeys.panelsPreserveSplitterKey.current) it.copy(preserveSplitterForParts = setOf(SplitPart.FIRST)) else it }
        // The left panel is the first part; the rest of the grid goes into the second part.
        partPreserveSplitView(SplitDirection.HORIZONTAL, preserve, options, leftSplitLength, modifier) { leftSplitModel ->
          first(
            isLeftVisible,
            if (isLeftUnderDnD.value) RectangleShape else islandSplitPanelShape,
            WindowViewRenderWindowGridClosure5x1x1x1x3x1(left, leftSplitModel)
          )
          // The second part turns rectangular if any one of its three panels is under
          // drag-and-drop.
          second(
            shape = if (isRightUnderDnD.value || isMainUnderDnD.value || isBottomUnderDnD.value) RectangleShape else islandSplitPanelShape,
            builder = WindowViewRenderWindowGridClosure5x1x1x1x3x2(
              rightSplitLength,
              isMainUnderDnD,
              isBottomUnderDnD,
              bottomSplitLength,
              main,
              isBottomVisible,
              bottom,
              isRightVisible,
              isRightUnderDnD,
              right
            )
          )
        }
      }
      // The status bar is drawn here only when the local status bar flag is off. It is also
      // skipped for a null window or a window with an empty-state renderer.
      if (!FeatureFlags.localStatusBar) {
        if (window != null && !window.hasEmptyStateRenderer()) {
          StatusBarView((if (IslandsLayoutKeys.panelsPreserveSplitterKey.current) Modifier.padding(horizontal = 4.dp) else Modifier).focusGroup())
        }
      }
    }
  }
}
