/*
 * Caches row heights keyed by each row's heightKey, so rows sharing a key share one height, and
 * estimates missing heights by the mean of the cached heights among the rows passed in. After set
 * records measurements, the estimate methods walk the rows, using a cached height where there is
 * one and that mean otherwise.
 */
package elnovia.ui.components

import fleet.compose.theme.util.round

import java.util.HashMap

/**
 * Caches row heights by their heightKey and estimates the height of rows without a cached value
 * by the average of the known heights.
 */
internal class HeightCacheAvg {
  private val heightKeyHeightMap = HashMap<Any, Int>()

  val isEmpty get() = heightKeyHeightMap.isEmpty()

  fun set(row: Row, height: Int) {
    heightKeyHeightMap[row.heightKey] = height
  }

  fun get(row: Row) = heightKeyHeightMap[row.heightKey]

  fun average(rows: List<Row>): Int {
    if (rows.isEmpty() || isEmpty) return 0

    var knownCount = 0
    var totalHeight = 0
    rows.forEach { rowId ->
      heightKeyHeightMap[rowId.heightKey]?.let {
        knownCount += 1
        totalHeight += it
      }
    }

    // A zero total also covers knownCount being zero, so the division below never divides by zero.
    if (totalHeight == 0) return 0

    // Mean over cached rows only: heights 20 and 30 among three rows give 25.
    return (totalHeight.toDouble() / knownCount).round()
  }

  fun estimateTotalHeight(rows: List<Row>): Int {
    if (rows.isEmpty() || isEmpty) return 0
    val averageHeight = average(rows)

    return rows.sumOf { rowId -> this.get(rowId) ?: averageHeight }
  }

  fun estimateVerticalItemPosition(index: Int, rows: List<Row>): ItemVerticalPosition {
    // Lazy so the average is computed only if some row up to index lacks a cached height; index
    // must lie within rows.
    val averageHeight by lazy { average(rows) }

    var y = 0
    rows.take(index).forEach { rowId ->
      y +=
          when (val cachedHeight = this.get(rowId)) {
            null -> averageHeight
            else -> cachedHeight
          }
    }

    return ItemVerticalPosition(
        y, height = this.get(rows[index]) ?: averageHeight)
  }

  fun estimateRowIndexAt(y: Int, rows: List<Row>): Int {
    val averageHeight by lazy { average(rows) }

    var coveredY = 0

    for ((index, rowId) in rows.withIndex()) {
      val height = this.get(rowId) ?: averageHeight
      coveredY += height

      if (coveredY > y) {
        return index
      }
    }

    // Reached when y is at or past the summed heights; an empty list yields -1.
    return rows.lastIndex
  }
}
