/*
 * Supplies the cache's average row height for rows without a cached height.
 */
package elnovia.ui.components

internal class ApproximatingLazyColumnApproximatingLazyColumnAverageRowHeightClosure3x1x2(
  private val heightCache: HeightCacheAvg,
  private val rows: List<Row>
) : () -> Int {
  override fun invoke(): Int = heightCache.average(rows)
}
