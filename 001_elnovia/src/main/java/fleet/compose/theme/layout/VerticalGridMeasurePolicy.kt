/*
 * Measures and places grid cells in two passes. The first pass sets each column's width to the
 * widest max intrinsic width among its cells. The second pass measures cells row by row while
 * tracking how much width and height is left. The arrangements then turn column widths and row
 * heights into start offsets, and each cell is aligned inside its column width and row height.
 */
package fleet.compose.theme.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrain
import androidx.compose.ui.util.fastForEachIndexed
import kotlin.math.max
import kotlin.math.min

internal class VerticalGridMeasurePolicy(
    private val columnArrangement: Arrangement.Horizontal,
    private val columnAlignment: Alignment.Horizontal,
    private val rowArrangement: Arrangement.Vertical,
    private val rowAlignment: Alignment.Vertical,
) : MultiContentMeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<List<Measurable>>,
        constraints: Constraints,
    ): MeasureResult {
        // Rows may differ in length, so the longest row sets the column count. For example, rows
        // of 3 and 1 cells give 3 columns, and the short row has no cells in columns 1 and 2.
        val numberOfColumns = measurables.maxOf { it.size }
        val numberOfRows = measurables.size

        // Each column is as wide as the max intrinsic width of its cells;
        // each row is as tall as its tallest measured cell
        val intrinsicColumnWidths = IntArray(numberOfColumns) { 0 }
        val intrinsicRowHeights = IntArray(numberOfRows) { 0 }
        // Each inner array matches its row's length, so placeables[rowIndex][columnIndex] lines up
        // with measurables.
        val placeables: Array<Array<Placeable?>> = Array(numberOfRows) { rowIndex ->
            val row = measurables[rowIndex]
            arrayOfNulls(row.size)
        }

        measurables.fastForEachIndexed { rowIndex, row ->
            row.fastForEachIndexed { columnIndex, cell ->
                val cellIntrinsicWidth = cell.maxIntrinsicWidth(constraints.maxHeight)
                intrinsicColumnWidths[columnIndex] = max(intrinsicColumnWidths[columnIndex], cellIntrinsicWidth)
            }
        }
        // Shared across rows and reduced by each finished row's height, so later rows get less
        // vertical space.
        var heightRemaining = constraints.maxHeight
        measurables.fastForEachIndexed { rowIndex, row ->
            var widthRemaining = constraints.maxWidth
            var rowHeight = 0
            row.fastForEachIndexed { columnIndex, cell ->
                if (heightRemaining <= 0 || widthRemaining <= 0) {
                    return@fastForEachIndexed
                }
                // The cell may be no wider than its column or the remaining row width, then is
                // clamped into the incoming constraints. For example, a column of 80 with 50 left
                // gives a maxWidth of 50.
                val cellConstraints = constraints.constrain(
                    Constraints(
                        maxWidth = min(intrinsicColumnWidths[columnIndex], widthRemaining),
                        maxHeight = heightRemaining,
                    )
                )
                val placeable = cell.measure(cellConstraints)
                placeables[rowIndex][columnIndex] = placeable
                widthRemaining -= placeable.width
                rowHeight = max(rowHeight, placeable.height)
            }
            // The tallest measured cell sets the row height, or 0 if no cell was measured.
            intrinsicRowHeights[rowIndex] = rowHeight
            heightRemaining -= rowHeight
        }
        var verticalPositions = IntArray(numberOfRows) { 0 }
        with(rowArrangement) {
            // Fills verticalPositions with each row's top offset within maxHeight.
            arrange(constraints.maxHeight, intrinsicRowHeights, verticalPositions)
        }
        var horizontalPositions = IntArray(numberOfColumns) { 0 }
        with(columnArrangement) {
            arrange(constraints.maxWidth, intrinsicColumnWidths, layoutDirection, horizontalPositions)
        }

        // The size ends at the last column's and last row's start plus its extent. For example,
        // positions [0, 100] with widths [100, 60] give a width of 160.
        val gridWidth = horizontalPositions[numberOfColumns - 1] + intrinsicColumnWidths[numberOfColumns - 1]
        val gridHeight = verticalPositions[numberOfRows - 1] + intrinsicRowHeights[numberOfRows - 1]

        return layout(gridWidth, gridHeight) {
            placeables.forEachIndexed { rowIndex, row ->
                val cellsY = verticalPositions[rowIndex]
                val rowHeight = intrinsicRowHeights[rowIndex]
                // Stops a cell from starting before the previous placed cell's x plus that cell's
                // column width.
                var minimumCellsX = 0
                row.forEachIndexed { columnIndex, placeable ->
                    if (placeable != null) {
                        val cellX = horizontalPositions[columnIndex]
                        val maxColumnWidth = intrinsicColumnWidths[columnIndex]
                        val placeX = columnAlignment.align(placeable.width, maxColumnWidth, layoutDirection)
                        val placeY = rowAlignment.align(placeable.height, rowHeight)
                        // For example, if the previous cell sits at 0 in a 100-wide column, an
                        // aligned x of 90 is pushed to 100.
                        val finalPlaceX = (cellX + placeX).coerceAtLeast(minimumCellsX)
                        minimumCellsX = finalPlaceX + maxColumnWidth
                        placeable.place(finalPlaceX, cellsY + placeY)
                    }
                }
            }
        }
    }
}
