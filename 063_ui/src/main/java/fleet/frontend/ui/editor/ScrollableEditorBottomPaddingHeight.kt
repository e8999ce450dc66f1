package fleet.frontend.ui.editor

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState

// Height of the scrollable content, or zero while it is not yet known.
context(ctx: ElnoviaContext)
/**
 * Reading through ctx makes the caller depend on the scroll state, so it updates when the measured
 * size arrives.
 */
internal val StateCell<ScrollState>.scrollableEditorBottomPaddingHeight: Dp
    get() = ctx.read(this).scrollSize?.height ?: 0.dp
