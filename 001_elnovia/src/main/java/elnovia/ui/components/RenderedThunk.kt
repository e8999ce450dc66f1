package elnovia.ui.components

import elnovia.ui.core.LayoutThunk

/**
 * Pairs the user-facing [Row] with its [LayoutThunk] and computed [ItemVerticalPosition].
 */
internal data class RenderedThunk(
    val source: Row,
    val thunk: LayoutThunk,
    val position: ItemVerticalPosition,
)
