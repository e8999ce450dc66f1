/*
 * Places a panel to the left of content for SidePanel: the panel is measured first, the content
 * gets the width left over, and the pair is sized and aligned together.
 */
package fleet.compose.theme.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.offset

internal class SidePanelMeasurePolicy(
    private val contentAlignment: Alignment,
) : MeasurePolicy {

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Child order follows SidePanel's Layout, which emits the content box before the panel
        // box.
        val content = measurables[0]
        val panel = measurables[1]
        // The panel is measured on its own, without regard to the content beside it;
        // the content then gets the width the panel leaves over.
        val panelPlaceable = panel.measure(constraints.copy(minWidth = 0, minHeight = 0))
        // The negative offset lowers maxWidth by the panel width, e.g. a max of 500 with a
        // 120-wide panel leaves 380 for the content.
        val contentPlaceable = content.measure(constraints.copy(minWidth = 0, minHeight = 0).offset(horizontal = -panelPlaceable.width))
        val contentSize = IntSize(
            width = constraints.constrainWidth(contentPlaceable.width + panelPlaceable.width),
            height = constraints.constrainHeight(maxOf(contentPlaceable.height, panelPlaceable.height)),
        )
        // Alignment is worked out for the content alone; the panel is then put to its left.
        val contentPos = contentAlignment.align(
            size = IntSize(contentPlaceable.width, contentPlaceable.height),
            space = contentSize,
            layoutDirection = layoutDirection,
        )
        return layout(contentSize.width, contentSize.height) {
            // Clamped at zero, so with TopStart (content x 0, panel width 120) the panel sits at 0
            // and the content shifts to 120.
            val panelPos = IntOffset(x = maxOf(contentPos.x - panelPlaceable.width, 0), y = contentPos.y)
            panelPlaceable.place(panelPos)
            contentPlaceable.place(panelPos.x + panelPlaceable.width, panelPos.y)
        }
    }
}
