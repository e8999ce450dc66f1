/*
 * Lays out composables as a grid of rows and columns. The content lambda runs against a
 * VerticalGridContext, which collects one composable per row call. Layout then receives those
 * lambdas as multi-content, so each row becomes one list of measurables. A remembered
 * VerticalGridMeasurePolicy sizes and places the cells.
 */
package fleet.compose.theme.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.VerticalGrid(
    modifier: Modifier = Modifier,
    columnArrangement: Arrangement.Horizontal = Arrangement.Start,
    columnAlignment: Alignment.Horizontal = Alignment.Start,
    rowArrangement: Arrangement.Vertical = Arrangement.Top,
    rowAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable VerticalGridScope.() -> Unit,
) {
    val scope = VerticalGridContext(this)
    // Content must run before rows is read, because rows is filled only by the row calls made
    // inside content.
    scope.content()
    val rows = scope.rows
    // Keyed on the four arrangement and alignment values, so a new policy is built only when one
    // of them changes.
    val measurePolicy = remember(columnArrangement, columnAlignment, rowArrangement, rowAlignment) {
        VerticalGridMeasurePolicy(columnArrangement, columnAlignment, rowArrangement, rowAlignment)
    }
    Layout(rows, modifier, measurePolicy)
}
