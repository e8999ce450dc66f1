/*
 * Computes the empty space left under the scrollable editor as the larger of the status-bar room
 * and an overscroll room derived from the vertical scroll content height.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max

import fleet.frontend.FeatureFlags
import fleet.frontend.localStatusBar

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.cell
import elnovia.ui.core.ScrollState

@Composable
internal fun ElnoviaContext.ScrollableEditorBottomPadding(
    isNavigationBarEnabled: Boolean,
    isStatusBarEnabled: Boolean,
    verticalScrollStateModel: StateCell<ScrollState>,
    overscrollKind: OverscrollKind,
    paddingTop: Dp,
): Dp {
    // Room for the local status bar, when it is shown inside the editor.
    val navigationPadding = if (FeatureFlags.localStatusBar && (isNavigationBarEnabled || isStatusBarEnabled)) {
        statusBarHeight
    } else {
        0.dp
    }
    // Passes the scroll content height as a cell, and that height is 0.dp until the scroll state
    // reports a scroll size.
    val overscrollPadding = overscrollPadding(cell { verticalScrollStateModel.scrollableEditorBottomPaddingHeight },
                                              overscrollKind,
                                              paddingTop)
    // The two paddings are not added, so a 24.dp status bar with 10.dp of overscroll gives 24.dp.
    return max(navigationPadding, overscrollPadding)
}
