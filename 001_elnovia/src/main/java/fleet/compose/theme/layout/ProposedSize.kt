package fleet.compose.theme.layout

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlin.ranges.coerceIn

/**
 * Used to propose a size to an element when laying out the UI.
 */
public data class ProposedSize(
    val width: Dp? = null,
    val height: Dp? = null,
) {
    /**
     * Returns a copy whose set dimensions lie within the constraints converted to Dp; null
     * dimensions stay null.
     */
    internal fun coerced(constraints: Constraints, density: Density): ProposedSize {
        val minWidth = density.run { constraints.minWidth.toDp() }
        val maxWidth = density.run { constraints.maxWidth.toDp() }
        val minHeight = density.run { constraints.minHeight.toDp() }
        val maxHeight = density.run { constraints.maxHeight.toDp() }

        // Throws if the min Dp exceeds the max, which coerceIn rejects.
        val width = width?.coerceIn(minWidth, maxWidth)
        val height = height?.coerceIn(minHeight, maxHeight)

        return ProposedSize(width, height)
    }

    public companion object {

        /**
         * A [ProposedSize] with a null width and null height.
         */
        public val None: ProposedSize = ProposedSize()
    }
}
