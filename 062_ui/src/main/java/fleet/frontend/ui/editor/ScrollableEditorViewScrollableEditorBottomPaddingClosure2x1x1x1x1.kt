/*
 * Computes the editor's bottom padding inside a composable context. It takes a floor from the
 * navigation and status bar flags, builds a cell over the vertical scroll state, and returns the
 * larger of that floor and the overscroll padding derived from the cell, the overscroll kind and
 * the top padding.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.cell
import elnovia.ui.core.ScrollState

internal class ScrollableEditorViewScrollableEditorBottomPaddingClosure2x1x1x1x1(
    private val isNavigationBarEnabled: Boolean,
    private val isStatusBarEnabled: Boolean,
    private val verticalScrollStateModel: StateCell<ScrollState>,
    private val overscrollKind: OverscrollKind,
    private val paddingTop: Dp
) : @Composable (ElnoviaContext) -> Dp {

    @Composable
    override fun invoke(context: ElnoviaContext): Dp {
        // The bottom padding never gets smaller than the status bar while a bar is shown
        val statusBarPadding = if (!isNavigationBarEnabled && !isStatusBarEnabled) {
            // With both bars off the floor is zero, so the result is just the overscroll padding,
            // but still never below 0.dp.
            0.dp
        }
        else statusBarHeight

        // The cell is created here, inside the composable call, so each invocation works from the
        // current vertical scroll state.
        val bottomPaddingCell = context.cell(
            ScrollableEditorViewScrollableEditorBottomPaddingClosure2x1x1x1x1x1(verticalScrollStateModel)
        )

        return max(statusBarPadding, context.overscrollPadding(bottomPaddingCell, overscrollKind, paddingTop))
    }
}
