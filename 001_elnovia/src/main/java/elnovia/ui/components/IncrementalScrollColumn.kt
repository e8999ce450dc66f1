/*
 * Lays out a vertically scrolling list, laying out and realizing only the rows near the viewport.
 * fillViewportIS skips rows above the viewport using cached heights or an assumed height. It then
 * lays out rows until the viewport bottom or the fill height is passed, reusing earlier thunks
 * that share a row key. layOutRowIS writes each measured height into the cache by index, so later
 * passes skip more accurately. updatePreviousRenders merges fresh thunks into the reuse list, and
 * realizeThunks places those that overlap the viewport.
 */
package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.loosenVertically

import fleet.compose.foundation.culling.layout.CullingLayout

import java.util.concurrent.atomic.AtomicReference

import kotlin.math.max
import kotlin.math.min

import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.Storage
import elnovia.remember
import elnovia.scope
import elnovia.storage
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.boundary
import elnovia.ui.core.childViewport
import elnovia.ui.core.collectLayoutBuilder
import elnovia.ui.core.measureStateless
import elnovia.ui.core.performLayout
import elnovia.ui.core.realizeThunk

/**
 * A list container component that provides vertical scrolling for row-based content.
 * 
 * This is a stateful component that remembers height measurements for items and only realizes rows within the visible viewport. 
 * 
 * This implementation includes:
 * - Height caching by row index
 * - Reuse of previously rendered rows with the same key
 * - Support for realizing visible components within viewport bounds.
 */
@Composable
fun ElnoviaContext.listIncrementalScroll(
    count: Int,
    overscrollPolicy: (Int) -> Int = IncrementalScrollColumnListIncrementalScrollClosure,
    nth: @Composable (context: ReadScope, index: Int) -> Row
): (Int) -> ItemVerticalPosition {
    val id = ID()
    // Remembered, so heights from one layout pass are still there in the next; entries are keyed
    // by row index, not row key.
    val heightCache = remember { HeightCacheByIndex() }
    val previousRenders: Storage<List<RenderedThunk>> = storage(count, nth, LocalDensity.current)

    val rows = Rows(count, nth)
    // Starts as an empty list, so the returned lookup gives ItemVerticalPosition(0, 0) until the
    // layout content stores positions; the AtomicReference lets the lookup read what the layout
    // pass writes.
    val knownPositions = AtomicReference<List<ItemVerticalPosition>?>(emptyList())
    CullingLayout { constraints ->
        val rowConstraints = constraints.loosenVertically()
        // The layout always takes the full maximum width and height, while rows get vertically
        // loosened constraints so each can pick its own height.
        layout(
            constraints.maxWidth,
            constraints.maxHeight,
            content = IncrementalScrollColumnListIncrementalScrollClosure2x1(
                constraints,
                rows,
                rowConstraints,
                heightCache,
                previousRenders,
                overscrollPolicy,
                id,
                knownPositions
            )
        )
    }
    // Indices beyond the stored list fall back to a zero position and height instead of throwing.
    return { rowIndex -> knownPositions.get()!!.getOrElse(rowIndex) { ItemVerticalPosition(0, 0) } }
}

/**
 * Height assumed for rows never laid out, used only when skipping rows above the viewport; a wrong
 * guess shifts where filling starts until real heights are cached.
 */
private const val IS_ASSUME_HEIGHT = 10

@Composable
internal fun ElnoviaContext.realizeThunks(
    maxHeight: Int,
    viewport: IntRect,
    thunks: List<RenderedThunk>
): List<NodeWithOverlays> {
    // Example: with viewport top 100, bottom 300 and maxHeight 500, a row at y=280 with height 40
    // is realized, but a row at y=60 with height 40 is dropped because its bottom only reaches
    // 100.
    return thunks.mapNotNull {
        val origin = IntOffset(0, it.position.y)
        val rowBottomPos = it.position.y + it.position.height
        // A row is realized only if it starts above the viewport bottom, ends below the viewport
        // top and its bottom fits within maxHeight.
        if (origin.y < viewport.bottom &&
            rowBottomPos > viewport.top &&
            rowBottomPos <= maxHeight
        ) {
            // The !! throws if childViewport finds no overlap between the row rectangle, sized
            // from the thunk, and the viewport.
            val rowViewport = childViewport(
                IntRect(origin, it.thunk.size),
                viewport,
            )!!
            // Each node is placed at x=0 and its stored y, so rows stack in a single column.
            realizeThunk(it.thunk, rowViewport).also { node -> node.node.place(origin) }
        } else null
    }
}

@Composable
private fun ElnoviaContext.renderRow(
    yPosition: Int,
    rows: Rows,
    indexAt: Int,
    constraints: Constraints,
    heightCache: HeightCacheByIndex,
    previousRenders: List<RenderedThunk>,
): RenderedThunk {
    val nextRow = scope(indexAt) { rows.nth(this, indexAt) }
    // Reuse goes by row key, not index, so a row that moved to another index keeps its earlier
    // layout and is not laid out again.
    val previouslyRenderedThunk = previousRenders.firstOrNull { it.source.key == nextRow.key }?.thunk
    val nextRowThunk = previouslyRenderedThunk ?: scope(nextRow.key) {
        layOutRowIS(
            indexAt,
            nextRow,
            constraints,
            heightCache
        )
    }
    // Records the given y and the thunk height; the caller must advance its own y by that height.
    return RenderedThunk(nextRow, nextRowThunk, ItemVerticalPosition(yPosition, nextRowThunk.height))
}

@Composable
internal fun ElnoviaContext.fillViewportIS(
    fillToMaxHeight: Int,
    viewport: IntRect,
    rows: Rows,
    constraints: Constraints,
    heightCache: HeightCacheByIndex,
    previousRenders: List<RenderedThunk>,
): FillResult {
    val maxHeight = fillToMaxHeight
    // A zero fill height returns the shared empty result without laying out any row.
    if (maxHeight == 0) {
        return emptyFill
    }
    var maxWidth = 0
    val result = mutableListOf<RenderedThunk>()
    var indexFillStart = 0
    var indexFillEnd = 0
    var yPosition = 0
    var index = 0
    var indicative = IntRect(0, 0, 0, 0)
    // Skip the rows above the viewport using cached or assumed heights
    if (viewport.top > 0 && viewport.top < maxHeight) {
        // Example: with viewport top 25 and no cached heights, y goes 0, 10, 20; the next row
        // would end at 30 > 25, so filling starts at index 2 with y=20.
        while (yPosition <= viewport.top) {
            if (index >= rows.count) {
                break
            }

            val nextRowHeight = heightCache[index] ?: IS_ASSUME_HEIGHT
            // A row that straddles the viewport top is not skipped, so it is laid out and shown
            // partly.
            if (yPosition + nextRowHeight > viewport.top) break
            yPosition += nextRowHeight
            indexFillStart++
            indexFillEnd++
            index++
        }

    }

    var fillHeight = 0
    if (index < rows.count) {
        // The check runs before each row is added, so the last row laid out may extend past the
        // viewport bottom.
        while (yPosition <= viewport.bottom) {
            if (yPosition >= maxHeight) {
                break
            }
            if (index >= rows.count) {
                break
            }
            val nextRow = scope(index) { rows.nth(this, index) }
            val previouslyRenderedThunk = previousRenders.firstOrNull { it.source.key == nextRow.key }?.thunk
            val nextRowThunk = previouslyRenderedThunk ?: scope(nextRow.key) {
                layOutRowIS(
                    index,
                    nextRow,
                    constraints,
                    heightCache
                )
            }
            val nextRowHeight = nextRowThunk.height
            // y is clamped to 0, and for a negative y the height is cut by the overhang, so the
            // stored span starts at 0.
            result += RenderedThunk(
                nextRow,
                nextRowThunk,
                ItemVerticalPosition(
                    (yPosition).coerceAtLeast(0), if (yPosition >= 0)
                        nextRowHeight
                    else
                        yPosition + nextRowHeight
                )
            )
            // Width is that of the widest row, capped at the constraint maximum.
            maxWidth = max(maxWidth, nextRowThunk.width).coerceAtMost(constraints.maxWidth)
            yPosition += nextRowHeight
            indexFillEnd++
            fillHeight += nextRowHeight
            // Rebuilt after each row; its height is the accumulated y, which includes the skipped
            // rows above.
            indicative = IntRect(0, viewport.top, maxWidth, viewport.top + yPosition)
            index++
        }
    }

    // Example: skipping 2 rows and filling 3 reports indices 1 and 4; with zero rows the last
    // index is -1.
    return FillResult(
        indicative,
        result,
        max(0, indexFillStart - 1),
        min(indexFillEnd - 1, rows.count - 1),
        yPosition,
        fillHeight
    )
}

internal fun updatePreviousRenders(
    newThunks: List<RenderedThunk>,
    previousRenders: List<RenderedThunk>
): List<RenderedThunk> {
    // Older entries whose key appears in newThunks are dropped and newThunks are appended after
    // the survivors; each lookup scans newThunks linearly.
    fun wasUpdated(prevThunk: RenderedThunk) = newThunks.indexOfFirst { it.source.key == prevThunk.source.key } >= 0
    return previousRenders.filterNot(::wasUpdated) + newThunks
}

/**
 * Shared result with no rows and every rect, index and height at zero.
 */
private val emptyFill = FillResult(IntRect(0, 0, 0, 0), emptyList(), 0, 0, 0, 0)

@Composable
private fun ReadScope.measureRowHeightIS(index: Int, row: Row, constraints: Constraints, heightCache: HeightCacheByIndex): Int {
    // Measures without keeping layout state and overwrites any cached height for this index.
    val height = measureStateless(constraints) { row.render(this) }.height
    heightCache[index] = height
    return height
}

@Composable
private fun ElnoviaContext.layOutRowIS(index: Int, row: Row, constraints: Constraints, heightCache: HeightCacheByIndex): LayoutThunk {
    // The row is wrapped in a boundary; the resulting thunk is what realizeThunks later realizes.
    val layoutBuilder = collectLayoutBuilder {
        boundary(IncrementalScrollColumnLayOutRowISLayoutBuilderClosure1x1(row))
    }
    val nextRowThunk = performLayout(layoutBuilder, constraints)
    // Caching the real height lets later skip passes in fillViewportIS replace the assumed height
    // of 10.
    heightCache[index] = nextRowThunk.height
    return nextRowThunk
}
