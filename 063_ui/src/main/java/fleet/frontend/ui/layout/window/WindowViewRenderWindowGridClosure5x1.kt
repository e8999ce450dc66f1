/*
 * Renders a window's grid as the content of a box, as a composable function of BoxScope that holds
 * only the values captured at construction. It first emits a full-width column whose content is a
 * WindowViewRenderWindowGridClosure5x1x1 built from every captured split length, visibility cell,
 * drag-and-drop flag, slot composable and the window. It then emits
 * WindowViewRenderWindowGridClosure5x1x2 aligned to the box's bottom-start corner. The box scope
 * it receives must also be an ElnoviaContext, or the cast fails with a ClassCastException.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.frontend.layout.WindowEntity
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitModel
import elnovia.ui.withModifier

internal class WindowViewRenderWindowGridClosure5x1(
  private val leftSplitLength: StateCell<Dp?>?,
  private val isLeftVisible: StateCell<Boolean>,
  private val isLeftUnderDnD: State<Boolean>,
  private val left: @Composable ElnoviaContext.(SplitModel) -> Unit,
  private val isRightUnderDnD: State<Boolean>,
  private val isMainUnderDnD: State<Boolean>,
  private val isBottomUnderDnD: State<Boolean>,
  private val rightSplitLength: StateCell<Dp?>?,
  private val bottomSplitLength: StateCell<Dp?>?,
  private val main: @Composable ElnoviaContext.() -> Unit,
  private val isBottomVisible: StateCell<Boolean>,
  private val bottom: @Composable ElnoviaContext.(SplitModel) -> Unit,
  private val isRightVisible: StateCell<Boolean>,
  private val right: @Composable ElnoviaContext.(SplitModel) -> Unit,
  private val window: WindowEntity?,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // BoxScope stays the receiver for this whole block so that align can be used for the second
    // child.
    with(boxScope) {
      (boxScope as ElnoviaContext).Column(Modifier.fillMaxWidth(), propagateMinConstraints = true, content =
        WindowViewRenderWindowGridClosure5x1x1(
          leftSplitLength,
          isLeftVisible,
          isLeftUnderDnD,
          left,
          isRightUnderDnD,
          isMainUnderDnD,
          isBottomUnderDnD,
          rightSplitLength,
          bottomSplitLength,
          main,
          isBottomVisible,
          bottom,
          isRightVisible,
          right,
          window
        ))

      // Emitted after the column, so as a later child of the box it is drawn on top of the grid.
      withModifier(Modifier
                     .align(Alignment.BottomStart), WindowViewRenderWindowGridClosure5x1x2)
    }
  }
}
