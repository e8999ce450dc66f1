/*
 * Renders a window's content inside a Box: a full-width column holds the split grid and, below it,
 * an optional status bar, while a vim command line, if any, is overlaid at the bottom-start
 * corner. The panel lengths, visibility cells, border states and panel renderers are not read
 * here; they are passed unchanged to WindowViewRenderWindowGridClosure5x1x1x1, which draws the
 * grid.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.ui.components.StatusBarView
import fleet.frontend.ui.components.VimCommandLineView
import fleet.frontend.ui.editor.VimCommandLineRenderer
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitModel
import elnovia.ui.withModifier

/**
 * The window is nullable; a null window suppresses the status bar but not the grid or the command
 * line.
 */
internal class WindowViewRenderWindowGridClosure5x1(
  private val leftSplitLength: StateCell<Dp>,
  private val isLeftVisible: StateCell<Boolean>,
  private val showLeftBorder: State<Boolean>,
  private val left: (ElnoviaContext, SplitModel) -> Unit,
  private val showRightBorder: State<Boolean>,
  private val showMainBorder: State<Boolean>,
  private val showBottomBorder: State<Boolean>,
  private val rightSplitLength: StateCell<Dp>,
  private val bottomSplitLength: StateCell<Dp>,
  private val main: (ElnoviaContext) -> Unit,
  private val isBottomVisible: StateCell<Boolean>,
  private val bottom: (ElnoviaContext, SplitModel) -> Unit,
  private val isRightVisible: StateCell<Boolean>,
  private val right: (ElnoviaContext, SplitModel) -> Unit,
  private val window: WindowEntity?,
) : (BoxScope) -> Unit {

  override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      // propagateMinConstraints passes the column's minimum constraints on to each child.
      Column(
        Modifier.fillMaxWidth(),
        propagateMinConstraints = true,
      ) {
        // Weight 1f makes the grid take whatever height is left once the status bar is measured,
        // so the bar keeps its natural height at the bottom.
        withModifier(
          Modifier.weight(1f),
          WindowViewRenderWindowGridClosure5x1x1x1(
            leftSplitLength,
            isLeftVisible,
            showLeftBorder,
            left,
            showRightBorder,
            showMainBorder,
            showBottomBorder,
            rightSplitLength,
            bottomSplitLength,
            main,
            isBottomVisible,
            bottom,
            isRightVisible,
            right,
          ),
        )

        // Windows that only render an empty state get no status bar
        if (window != null && !hasEmptyStateRenderer(window)) {
          // A true panelsPreserveSplitter key adds 4 dp of horizontal padding to the status bar;
          // otherwise it is unpadded.
          val panelsPreserveSplitter = IslandsLayoutKeys.panelsPreserveSplitterKey.current
          val padding = if (panelsPreserveSplitter) Modifier.padding(horizontal = 4.dp) else Modifier
          StatusBarView(padding.focusGroup())
        }
      }

      // Aligned in the Box rather than the Column, so the command line is drawn over the grid and
      // status bar instead of taking space.
      withModifier(Modifier.align(Alignment.BottomStart)) {
        // Only the first registered renderer is shown; with none, nothing is drawn.
        val vimCommandLine = VimCommandLineRenderer.all().firstOrNull() ?: return@withModifier
        VimCommandLineView(vimCommandLine)
      }
    }
  }
}
