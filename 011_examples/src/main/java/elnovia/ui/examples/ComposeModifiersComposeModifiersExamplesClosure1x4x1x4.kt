/*
 * Draws two 80 dp squares in a row with the same rounded shape, a cyan 4 dp border and a magenta
 * fill. The first uses the border and background modifiers; the second uses the theme's surface
 * modifier, limited to the selected edges. Radius and edge changes redraw both squares.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.Edge
import fleet.compose.theme.surface
import fleet.util.EnumSet

internal class ComposeModifiersComposeModifiersExamplesClosure1x4x1x4(
    private val edges: SnapshotStateList<Edge>,
    private val topCornerRadius: MutableState<Dp>,
    private val bottomCornerRadius: MutableState<Dp>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(row: RowScope) {
        val borderWidth = 4.dp
        val rectSize = 80.dp

        val borderColor = Color.Cyan
        val backgroundColor = Color.Magenta

        // An empty selection takes the noneOf branch instead of copying the empty list.
        val edgeSet = if (edges.isEmpty()) EnumSet.noneOf<Edge>() else EnumSet.copyOf(edges)

        // Arguments are top-start, top-end, bottom-end, bottom-start, so both top corners share
        // one radius and both bottom corners the other. For example, top 8 and bottom 0 round only
        // the top.
        val shape = RoundedCornerShape(
            topCornerRadius.value,
            topCornerRadius.value,
            bottomCornerRadius.value,
            bottomCornerRadius.value,
        )

        // The same shape drawn with border/background and with a surface limited to the selected edges
        row.Spacer(
            Modifier.border(borderWidth, borderColor, shape).background(backgroundColor, shape)
                .size(rectSize)
        )
        // The edge set is passed only to this square, so any difference between the two shows the
        // effect of the edge selection.
        row.Spacer(
            Modifier.surface(backgroundColor, borderWidth, borderColor, shape, edgeSet).size(rectSize)
        )
    }
}
