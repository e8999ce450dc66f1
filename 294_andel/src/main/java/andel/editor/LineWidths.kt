package andel.editor

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.LinesCache
import andel.text.TextRange

/** An [offset] and the [width] of the text from the start of the measured range up to it. */
data class OffsetWithWidth(val offset: Long, val width: Float)

/**
 * Walks [range] of [text] from its start and gives the last offset whose width from the start does
 * not pass [width], with that width. A char is as wide as one char of the wrapping (1 without one),
 * an inlay adds its measured width where it stands, and a fold counts as its measured width in
 * place of the text it hides.
 */
@Suppress("UNCHECKED_CAST")
fun LinesCache.offsetOfWidth(
  text: CharSequence,
  range: TextRange,
  width: Float,
  inlays: Intervals<*, Inlay>,
  folds: Intervals<*, Fold>,
): OffsetWithWidth {
  val charWidth = (softWrapBuilder as? LinesCache.FixedWidthSoftWrapBuilder)?.charWidth ?: 1f
  val inlaysAt = inlays.query(range.start, range.end).asIterable().groupBy { it.from }
  val foldsFrom = folds.query(range.start, range.end).asIterable()
    .filter { it.from >= range.start && it.to > it.from }
    .groupBy { it.from }
  var offset = range.start
  var acc = 0f
  while (true) {
    for (inlay in inlaysAt[offset].orEmpty()) {
      val w = inlayMeasurer?.invoke(inlay.data as Inlay) ?: 0f
      if (acc + w > width) return OffsetWithWidth(offset, acc)
      acc += w
    }
    if (offset >= range.end) return OffsetWithWidth(offset, acc)
    val fold = foldsFrom[offset]?.maxByOrNull { it.to }
    val (next, w) =
      if (fold != null) minOf(fold.to, range.end) to (foldsMeasurer?.invoke(fold.data as Fold) ?: 0f)
      else (offset + 1) to (if (offset < text.length) charWidth else 0f)
    if (acc + w > width) return OffsetWithWidth(offset, acc)
    acc += w
    offset = next
  }
}
