package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp

/**
 * Clears the drag start position
 */
private class ThumbInsideTrackNull : (Dp?) -> Dp? {
    /**
     * The argument is ignored and the drag start is always set to null.
     */
    override fun invoke(value: Dp?): Dp? = null
}
