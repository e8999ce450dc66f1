/*
 * Implements a vertical list whose content height is estimated from cached row heights, placing
 * only rows that overlap the viewport. On each layout pass, the content closure picks a first row
 * and anchor. Then fillViewport lays out and places rows one at a time, growing upward and then
 * downward until the viewport is covered. Every row laid out or measured writes its height into
 * the shared HeightCacheAvg. The placed window and layout result go into storages that the next
 * pass and the returned position lambda read.
 */
package elnovia.ui.components

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.loosenVertically
import fleet.compose.foundation.culling.layout.CullingLayout
import kotlin.collections.ArrayDeque
import kotlin.ranges.ClosedRange
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.byReference
import elnovia.memo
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

internal object ApproximatingLazyColumn {
  val logger: KLogger = KLoggers.logger(ApproximatingLazyColumn::class)
}

/**
 * A lazy column that only lays out the rows inside the viewport and estimates the positions of
 * the other rows from cached row heights.
 *
 * Returns a function that gives the vertical position of a row by its index.
 */
@Composable
fun ElnoviaContext.approximatingLazyColumn(
  count: Int,
  overscrollPolicy: (Int) -> Int = ApproximatingLazyColumnApproximatingLazyColumnClosure,
  nth: @Composable ReadScope.(Int) -> Row,
): (Int) -> ItemVerticalPosition {
  val id = ID()
  val heightCache = remember { HeightCacheAvg() }
  val previouslyPlacedColumnWindowStorage =
    storage<PlacedColumnWindow?>()
  val previousLayoutResultStorage =
    storage<ApproximatingColumnLayoutResult?>(count, nth, LocalDensity.current)

  // A Row is produced for every index up front, each inside scope(index); only laying out and
  // placing rows is limited to the viewport.
  val rows = (0 until count).map { index ->
    scope(index) {
      nth(index)
    }
  }

  CullingLayout { constraints ->
    val rowConstraints = constraints.loosenVertically()
    val maxWidth = constraints.maxWidth
    val maxHeight = constraints.maxHeight
    this.layout(
      maxWidth,
      maxHeight,
      content = ApproximatingLazyColumnApproximatingLazyColumnClosure2x1(
        rows,
        heightCache,
        rowConstraints,
        previouslyPlacedColumnWindowStorage,
        previousLayoutResultStorage,
        count,
        overscrollPolicy,
        constraints,
        id,
      ),
    )
  }
  // The lambda reads both storages when called, not when created, so it reflects whichever layout
  // pass last wrote them.
  return androidx.compose.runtime.remember(
    heightCache,
    rows,
    previouslyPlacedColumnWindowStorage,
    previousLayoutResultStorage,
  ) {
    { index: Int ->
      val row = rows[index]
      // Lazy, so the average over all rows is computed only when this row has no cached height.
      val averageRowHeight by lazy(
        ApproximatingLazyColumnApproximatingLazyColumnAverageRowHeightClosure3x1x2(heightCache, rows)
      )

      val rowHeight = heightCache.get(row) ?: averageRowHeight
      val currentlyVisibleColumnWindow = previouslyPlacedColumnWindowStorage.value
      val currentlyVisibleLayoutResult = previousLayoutResultStorage.value
      val currentlyVisibleIndices = currentlyVisibleColumnWindow?.run {
        firstVisibleRowIndex until (firstVisibleRowIndex + visibleRowCount)
      }
      // The first and last rows are always answered from the cache, even when they are visible;
      // with count 1, index 0 takes this first branch.
      if (index == 0) {
        ItemVerticalPosition(0, rowHeight)
      } else if (index == count - 1) {
        // The last row is aligned to the estimated content end: an estimated total of 1000 and a
        // row height of 40 put it at y 960.
        val estimatedContentHeight = heightCache.estimateTotalHeight(rows)
        ItemVerticalPosition(estimatedContentHeight - rowHeight, rowHeight)
      } else if (
        currentlyVisibleLayoutResult != null && currentlyVisibleIndices != null &&
        index in currentlyVisibleIndices
      ) {
        // Placed rows are stored in index order starting at firstVisibleRowIndex, so in a window
        // starting at row 5, row 7 reads verticalPositions[2].
        val verticalPositionIndex = index - currentlyVisibleColumnWindow.firstVisibleRowIndex
        currentlyVisibleLayoutResult.verticalPositions[verticalPositionIndex]
      } else {
        heightCache.estimateVerticalItemPosition(index, rows)
      }
    }
  }
}

/**
 * Starts the recursive fill with an empty deque sized to the previous visible count and no first
 * index. startY begins at Int.MAX_VALUE and endY at 0, so the first placed row sets both bounds;
 * the previous width is clamped to the row constraints.
 */
@Suppress("NAME_SHADOWING")
@Composable
internal fun ElnoviaContext.approximatingLazyColumnAlgorithm(
  rows: List<Row>,
  rowConstraints: Constraints,
  viewport: IntRect,
  heightCache: HeightCacheAvg,
  width: Int,
  previouslyPlacedColumnWindow: PlacedColumnWindow?,
): Pair<PlacedColumnWindow, ApproximatingColumnLayoutResult> {
  return fillViewport(
    this,
    rows,
    rowConstraints,
    viewport,
    heightCache,
    ArrayDeque(previouslyPlacedColumnWindow?.visibleRowCount ?: 0),
    null,
    Int.MAX_VALUE,
    0,
    width.coerceIn(rowConstraints.minWidth, rowConstraints.maxWidth),
    firstRowPlacement(
      previouslyPlacedColumnWindow = previouslyPlacedColumnWindow,
      rowConstraints = rowConstraints,
      density = LocalDensity.current,
      viewport = viewport,
      rows = rows,
      heightCache = heightCache,
    ),
  )
}

/**
 * Lays out and places one row per step, growing the placed window upward or downward
 * until the viewport is covered.
 */
@Composable
private fun fillViewport(
  elnoviaContext: ElnoviaContext,
  rows: List<Row>,
  rowConstraints: Constraints,
  viewport: IntRect,
  heightCache: HeightCacheAvg,
  rowNodes: ArrayDeque<NodeWithOverlays>,
  firstVisibleRowIndex: Int?,
  startY: Int,
  endY: Int,
  width: Int,
  nextRowPlacement: RowPlacement,
): Pair<PlacedColumnWindow, ApproximatingColumnLayoutResult> {
  // Each call handles exactly one row, and recursion continues through unplaced rows too. It ends
  // only after a placed row leaves no uncovered gap it can fill.
  val index = nextRowPlacement.index
  val row = rows[index]
  // The row is laid out and its height cached before its visibility is known, so rows that end up
  // skipped still refine the estimates.
  val layoutThunk =
    elnoviaContext.scope(row.key) {
      layOutRow(
        row = row,
        constraints = rowConstraints,
        heightCache = heightCache,
      )
    }

  // With AboveAnchor the anchor is the row's bottom: an anchor of 300 and a height of 80 give a
  // top of 220.
  val verticalAnchor = when (nextRowPlacement.alignment) {
    RowPlacement.Alignment.BelowAnchor -> nextRowPlacement.verticalAnchor
    RowPlacement.Alignment.AboveAnchor -> nextRowPlacement.verticalAnchor - layoutThunk.height
  }

  val rowTop = verticalAnchor
  val rowBottom = rowTop + layoutThunk.height
  val origin = IntOffset(0, rowTop)
  val placingAbove = nextRowPlacement.alignment == RowPlacement.Alignment.AboveAnchor

  // The comparisons are strict: a row ending exactly at viewport.top, or starting exactly at
  // viewport.bottom, is not placed.
  val shouldPlaceRow = rowTop < viewport.bottom && rowBottom > viewport.top
  if (shouldPlaceRow) {
    val rowViewport = childViewport(
      childBounds = IntRect(
        offset = origin,
        size = layoutThunk.size,
      ),
      parentViewport = viewport,
    )!!
    val nodeWithOverlays = elnoviaContext.realizeThunk(
      thunk = layoutThunk,
      viewport = rowViewport,
    )
    nodeWithOverlays.node.place(origin)
    // Front insertion when growing upward and back insertion when growing downward keep the deque
    // ordered by row index. The next-index arithmetic below and the position lambda rely on that
    // order.
    if (placingAbove) {
      rowNodes.addFirst(nodeWithOverlays)
    } else {
      rowNodes.add(nodeWithOverlays)
    }
    ApproximatingLazyColumn.logger.debug {
      "Placed row #$index (${row.key}/${row.heightKey}) at $rowTop"
    }
  }

  val startY = if (shouldPlaceRow) {
    kotlin.math.min(startY, rowTop)
  } else {
    startY
  }

  val endY = if (shouldPlaceRow) {
    kotlin.math.max(endY, rowBottom)
  } else {
    endY
  }

  // Tracks the smallest placed index; a row placed above is one less than the current first, so it
  // becomes the new first.
  val firstVisibleRowIndex = if (shouldPlaceRow) {
    firstVisibleRowIndex?.coerceAtMost(index) ?: index
  } else {
    firstVisibleRowIndex
  }

  val width = if (shouldPlaceRow) {
    kotlin.math.max(width, layoutThunk.width)
      .coerceAtMost(rowConstraints.maxWidth)
  } else {
    width
  }

  // An unplaced row keeps the search moving in the same direction; after a placed row, the gap
  // above is filled before the gap below.
  val nextRowPlacement = when {
    // If the search goes past the last row without a hit, the fill restarts by anchoring the last
    // row's bottom at the viewport bottom.
    !shouldPlaceRow && !placingAbove -> {
      if (index < rows.lastIndex) {
        RowPlacement(
          index = index + 1,
          verticalAnchor = rowBottom,
          alignment = RowPlacement.Alignment.BelowAnchor,
        )
      } else {
        RowPlacement(
          index = rows.lastIndex,
          verticalAnchor = viewport.bottom,
          alignment = RowPlacement.Alignment.AboveAnchor,
        )
      }
    }

    // If the search goes above row 0 without a hit, the fill restarts from row 0 anchored at the
    // viewport top.
    !shouldPlaceRow && placingAbove -> {
      if (index > 0) {
        RowPlacement(
          index = index - 1,
          verticalAnchor = rowTop,
          alignment = RowPlacement.Alignment.AboveAnchor,
        )
      } else {
        RowPlacement(
          index = 0,
          verticalAnchor = viewport.top,
          alignment = RowPlacement.Alignment.BelowAnchor,
        )
      }
    }

    // This branch is reached only after a placed row, so firstVisibleRowIndex is set. Example: a
    // window top of 120 with viewport top 100 and first row 3 places row 2 with its bottom at 120.
    startY > viewport.top && firstVisibleRowIndex!! > 0 -> {
      RowPlacement(
        index = firstVisibleRowIndex - 1,
        verticalAnchor = startY,
        alignment = RowPlacement.Alignment.AboveAnchor,
      )
    }

    // The next row below is firstVisibleRowIndex plus the placed count; past the last row the fill
    // stops even if the viewport bottom is still uncovered.
    endY < viewport.bottom -> {
      if (firstVisibleRowIndex!! + rowNodes.size < rows.size) {
        RowPlacement(
          index = firstVisibleRowIndex + rowNodes.size,
          verticalAnchor = endY,
          alignment = RowPlacement.Alignment.BelowAnchor,
        )
      } else {
        null
      }
    }
    else -> {
      null
    }
  }

  // Null is produced only after a placed row, so at least one node exists and firstVisibleRowIndex
  // is non-null here.
  if (nextRowPlacement == null) {
    val verticalPositions = rowNodes.map { item ->
      ItemVerticalPosition(item.node.position.y, item.node.size.height)
    }
    return with(elnoviaContext) {
      with(LocalDensity.current) {
        Pair(
          PlacedColumnWindow(
            firstVisibleRowIndex!!,
            visibleRowCount = rowNodes.size,
            firstRowTop = startY.toDp(),
            lastRowBottom = endY.toDp(),
          ),
          ApproximatingColumnLayoutResult(
            nodesWithOverlays = rowNodes,
            verticalPositions = verticalPositions,
            width = width,
          ),
        )
      }
    }
  } else {
    return fillViewport(
      elnoviaContext = elnoviaContext,
      rows = rows,
      rowConstraints = rowConstraints,
      viewport = viewport,
      heightCache = heightCache,
      rowNodes = rowNodes,
      firstVisibleRowIndex = firstVisibleRowIndex,
      startY = startY,
      endY = endY,
      nextRowPlacement = nextRowPlacement,
      width = width,
    )
  }
}

/**
 * Picks the first row to lay out and its anchor, trying these cases in order. First, a viewport
 * starting at 0; next, a viewport reaching past the estimated end; then, no usable previous
 * window, which uses an estimated index. Finally, it keeps the previous first row in place or
 * scans from it.
 */
@Composable
private fun ReadScope.firstRowPlacement(
  previouslyPlacedColumnWindow: PlacedColumnWindow?,
  rowConstraints: Constraints,
  density: Density,
  viewport: IntRect,
  rows: List<Row>,
  heightCache: HeightCacheAvg,
): RowPlacement {
  // The total is estimated only when the top-of-viewport case does not match. If nothing
  // is cached yet the estimate is 0, so the first row is measured once to seed the average before
  // estimating again.
  /**
   * If the viewport starts at 0, we need to make sure we render at the top.
   */
  if (viewport.top == 0) {
    ApproximatingLazyColumn.logger.debug("Placing #0 at the top as the first row")
    return RowPlacement(0, 0, RowPlacement.Alignment.BelowAnchor)
  }
  val estimatedTotalHeight =
    heightCache.estimateTotalHeight(rows).let { estimatedTotalHeight ->
      if (estimatedTotalHeight == 0) {
        measureRowHeight(
          row = rows.first(),
          constraints = rowConstraints,
          heightCache = heightCache,
        )
        heightCache.estimateTotalHeight(rows)
      } else {
        estimatedTotalHeight
      }
    }
  return when {
    /**
     * Something similar for the lower end.
     */
    viewport.bottom >= estimatedTotalHeight -> {
      ApproximatingLazyColumn.logger.debug {
        "Placing #${rows.lastIndex} at the bottom (${viewport.bottom}) as the first row"
      }
      // With an estimated total of 1000 and a viewport of 800..1100, the last row's bottom is
      // anchored at 1100 and the fill grows upward.
      RowPlacement(
        index = rows.lastIndex,
        verticalAnchor = viewport.bottom,
        alignment = RowPlacement.Alignment.AboveAnchor,
      )
    }

    /**
     * If the viewport doesn't overlap the previously placed column window, the first row
     * is estimated from the cached row heights.
     */
    previouslyPlacedColumnWindow == null ||
      !previouslyPlacedColumnWindow.yRange().toPhysical(density).overlaps(
        viewport.top..viewport.bottom,
      ) -> {
      // The estimated row's top is put exactly at viewport.top. If that guess misses the viewport,
      // fillViewport moves on to neighbouring rows.
      val index = heightCache.estimateRowIndexAt(viewport.top, rows)
      ApproximatingLazyColumn.logger.debug {
        "Placing #$index at ${viewport.top} as the first row as a best guess"
      }
      RowPlacement(
        index = index,
        verticalAnchor = viewport.top,
        alignment = RowPlacement.Alignment.BelowAnchor,
      )
    }

    else -> {
      val initialScanIndex = previouslyPlacedColumnWindow.firstVisibleRowIndex
      // The previous first row's top, stored in dp, is rounded back to pixels with the current
      // density.
      val initialScanY = with(density) { previouslyPlacedColumnWindow.firstRowTop.roundToPx() }
      when {
        /**
         * If the first visible index is still in the viewport, then we can safely assume it
         * won't move. So, we can place that index at it's previous position.
         */
        initialScanY <= viewport.bottom &&
          viewport.top <= initialScanY -> {
          ApproximatingLazyColumn.logger.debug {
            "Placing #$initialScanIndex at $initialScanY as the first row since it's still in " +
              "the viewport"
          }
          // This check is inclusive on both ends, unlike overlaps: a previous top exactly at
          // viewport.bottom still keeps its row and position.
          RowPlacement(
            index = initialScanIndex,
            verticalAnchor = initialScanY,
            alignment = RowPlacement.Alignment.BelowAnchor,
          )
        }

        /**
         * If the first visible row is above the top of the viewport, we need to scan
         * downward for the first available row starting from that index.
         */
        initialScanY < viewport.top -> {
          // Example: previous top 50, viewport top 200, heights 100 then 120. After the first row
          // the scan is at 150, not past 200; after the second it reaches 270, so that row is
          // chosen with its top at 150.
          var currentScanY = initialScanY
          // Rows are measured one at a time (a composable measure cannot run in a sequence
          // lambda); the scan stops at the first row that reaches the viewport.
          var firstEncountered: Pair<Int, Int>? = null
          for (index in initialScanIndex..rows.lastIndex) {
            val row = rows[index]
            val knownHeight = heightCache.get(row)
            val height = knownHeight
              ?: measureRowHeight(row, rowConstraints, heightCache)
            val previousY = currentScanY
            currentScanY += height
            val isInViewport = viewport.top < currentScanY
            ApproximatingLazyColumn.logger.debug {
              "Measured row #$index for initial placement at $previousY..$currentScanY, " +
                "isInViewport: $isInViewport"
            }
            if (isInViewport) {
              firstEncountered = index to height
              break
            }
          }
          // If the scan runs past the last row without reaching the viewport, the last row's
          // bottom is anchored at the viewport bottom.
          val (firstEncounteredRow, firstEncounteredRowHeight) = firstEncountered ?: run {
            val placement = RowPlacement(
              index = rows.lastIndex,
              verticalAnchor = viewport.bottom,
              alignment = RowPlacement.Alignment.AboveAnchor,
            )
            ApproximatingLazyColumn.logger.debug {
              "Placing #${rows.lastIndex} at the bottom (${viewport.bottom}) as the first row " +
                "as a fallback because downward scanning failed"
            }
            return placement
          }

          val firstVisibleRowY = currentScanY - firstEncounteredRowHeight
          ApproximatingLazyColumn.logger.debug {
            "Placing #$firstEncounteredRow at $firstVisibleRowY as the first row " +
              "after scanning downward"
          }
          RowPlacement(
            index = firstEncounteredRow,
            verticalAnchor = firstVisibleRowY,
            alignment = RowPlacement.Alignment.BelowAnchor,
          )
        }

        /**
         * If the first visible row is below the bottom of the viewport, we need to
         * scan upward for the first available row.
         */
        else -> {
          // Example: previous top 900, viewport bottom 600, heights 200 then 150 going up. The
          // scan reaches 700, still not above 600, then 550, so that row is anchored with its top
          // at 550.
          var currentScanY = initialScanY
          // Measured one row at a time, as in the downward scan; stops at the first row whose top
          // is above the viewport bottom.
          var firstEncountered: Pair<Int, Int>? = null
          for (index in initialScanIndex - 1 downTo 0) {
            val row = rows[index]
            val knownHeight = heightCache.get(row)
            val height = knownHeight
              ?: measureRowHeight(row, rowConstraints, heightCache)
            val endScanY = currentScanY
            currentScanY -= height
            val isInViewport = viewport.bottom > currentScanY
            ApproximatingLazyColumn.logger.debug {
              "Measured row #$index for initial placement at $currentScanY..$endScanY, " +
                "isInViewport: $isInViewport"
            }
            if (isInViewport) {
              firstEncountered = index to height
              break
            }
          }
          // If even row 0's top is not above the viewport bottom, the fill starts from row 0 at
          // the viewport top.
          val (firstEncounteredRow, _) = firstEncountered ?: run {
            val placement = RowPlacement(
              index = 0,
              verticalAnchor = viewport.top,
              alignment = RowPlacement.Alignment.BelowAnchor,
            )
            ApproximatingLazyColumn.logger.debug(
              "Placing #0 at the top as the first row as a fallback because upward scanning failed"
            )
            return placement
          }

          val firstVisibleRowY = currentScanY
          ApproximatingLazyColumn.logger.debug {
            "Placing #$firstEncounteredRow at $firstVisibleRowY as the first row " +
              "after scanning upward"
          }
          RowPlacement(
            index = firstEncounteredRow,
            verticalAnchor = firstVisibleRowY,
            alignment = RowPlacement.Alignment.BelowAnchor,
          )
        }
      }
    }
  }
}

/**
 * Measures a row without placing it and records the height in the cache. It fills in heights
 * during first-row scanning and seeds the cache for zero-size viewports.
 */
@Composable
@Suppress("LEAKED_IN_PLACE_LAMBDA", "WRONG_INVOCATION_KIND", "DEPRECATION")
internal fun ReadScope.measureRowHeight(
  row: Row,
  constraints: Constraints,
  heightCache: HeightCacheAvg,
): Int =
  measureStateless(
    constraints = constraints,
  ) { row.render(this) }
    .height
    .also {
      heightCache.set(row, it)
      ApproximatingLazyColumn.logger.debug { "Measured row ${row.key}: $it" }
    }

/**
 * Lays the row out inside a boundary and records its height; fillViewport realizes the returned
 * thunk only if it finds the row visible.
 */
@Composable
private fun ElnoviaContext.layOutRow(
  row: Row,
  constraints: Constraints,
  heightCache: HeightCacheAvg,
): LayoutThunk =
  performLayout(
    collectLayoutBuilder {
      boundary(ApproximatingLazyColumnLayOutRowLayoutBuilderClosure1x1(row))
    },
    constraints,
  )
    .also {
      heightCache.set(row, it.height)
      ApproximatingLazyColumn.logger.debug { "Laid out row ${row.key}: ${it.height}" }
    }

private fun ClosedRange<Dp>.toPhysical(density: Density): ClosedRange<Int> {
  return with(density) { start.roundToPx()..endInclusive.roundToPx() }
}

/**
 * Touching ranges do not overlap: 0..100 and 100..200 give false, while 150..300 and 100..200 give
 * true.
 */
private fun ClosedRange<Int>.overlaps(other: ClosedRange<Int>): Boolean {
  return when {
    endInclusive <= other.start -> false
    other.endInclusive > start -> true
    else -> false
  }
}
