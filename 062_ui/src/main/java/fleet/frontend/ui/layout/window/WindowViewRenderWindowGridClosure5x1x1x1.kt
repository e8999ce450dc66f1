/*
 * Lays out a window as nested horizontal splits: the outer split holds the left panel first, and
 * its second part holds another split whose remaining content is delegated to a separate closure
 * carrying the main, bottom and right panels. Split lengths and visibility live in the passed-in
 * state cells. Border flags only decide panel shapes. The panels-style and preserve-splitter
 * layout keys decide padding and split options.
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
import fleet.frontend.PanelsStyle

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitAnimation
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitModel
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.partPreserveSplitView

/**
 * A composable function object, so the window grid can be passed wherever an `ElnoviaContext`
 * content lambda is expected, with all its state captured as constructor fields.
 */
internal class WindowViewRenderWindowGridClosure5x1x1x1(
  val leftSplitLength: StateCell<Dp>,
  val isLeftVisible: StateCell<Boolean>,
  val showLeftBorder: State<Boolean>,
  val left: ElnoviaContext.(model: SplitModel) -> Unit,

  val showRightBorder: State<Boolean>,
  val showMainBorder: State<Boolean>,
  val showBottomBorder: State<Boolean>,

  val rightSplitLength: StateCell<Dp>,

  val bottomSplitLength: StateCell<Dp>,
  val main: ElnoviaContext.() -> Unit,
  val isBottomVisible: StateCell<Boolean>,
  val bottom: ElnoviaContext.(model: SplitModel) -> Unit,

  val isRightVisible: StateCell<Boolean>,
  val right: ElnoviaContext.(model: SplitModel) -> Unit
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(withModifier: ElnoviaContext) {
    val direction = SplitDirection.HORIZONTAL
    // The FIRST (left) part is the preserved part of the outer split, mirrored by SECOND (right)
    // in the inner split.
    val stretch = StretchPolicy.PartPreserve(SplitPart.FIRST, 360.dp, 200.dp, animation = SplitAnimation())

    // Only rounded panels without a preserved splitter get 4.dp padding around the split.
    val wrapperModifier =
      if (IslandsLayoutKeys.panelsStyleKey.current == PanelsStyle.Rounded && !IslandsLayoutKeys.panelsPreserveSplitterKey.current) {
        Modifier.padding(4.dp)
      }
      else {
        Modifier
      }

    // With the preserve-splitter key set, the preserved left part is added to
    // `forbiddenVisibilityFor`, while other options are copied unchanged.
    val allOptions = withModifier.islandSplitViewOptions().let {
      if (IslandsLayoutKeys.panelsPreserveSplitterKey.current) it.copy(forbiddenVisibilityFor = setOf(SplitPart.FIRST)) else it
    }

    withModifier.partPreserveSplitView(direction, stretch, allOptions, leftSplitLength, wrapperModifier) { leftSplitModel ->
      first(isLeftVisible,
            if (showLeftBorder.value) RectangleShape else islandSplitPanelShape,
            WindowViewRenderWindowGridClosure5x1x1x1x3x1(left, leftSplitModel)
      )

      // The container turns rectangular if any of its three inner panels shows a border.
      second(shape = if (showRightBorder.value || showMainBorder.value || showBottomBorder.value) {
        RectangleShape
      }
             else {
               islandSplitPanelShape
             }) {
        // Built inside the lambda, so the nested split reads `islandSplitViewOptions` from the
        // inner context.
        val rightStretch = StretchPolicy.PartPreserve(SplitPart.SECOND, 360.dp, 200.dp, animation = SplitAnimation())
        val rightOptions = islandSplitViewOptions().let {
          if (IslandsLayoutKeys.panelsPreserveSplitterKey.current) it.copy(forbiddenVisibilityFor = setOf(SplitPart.SECOND)) else it
        }
        partPreserveSplitView(SplitDirection.HORIZONTAL, rightStretch, rightOptions, rightSplitLength,
                              context = WindowViewRenderWindowGridClosure5x1x1x1x3x2x2(showMainBorder, showBottomBorder, bottomSplitLength,
                                                                                     main, isBottomVisible, bottom, isRightVisible,
                                                                                     showRightBorder, right))
      }
    }
  }
}
