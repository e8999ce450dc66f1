package andel

import andel.editor.AnchorId
import andel.editor.AnchorLifetime
import andel.editor.RangeMarkerId
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.operation.Operation
import andel.operation.Sticky
import andel.text.TextRange
import fleet.util.UID

/**
 * The anchors (offsets) and range markers of a document, moved along by each edit.
 * Both are kept as intervals by their UID: an anchor as an empty one.
 */
data class AnchorStorage(
  val anchors: Intervals<UID, AnchorLifetime>,
  val intervals: Intervals<UID, AnchorLifetime>,
) {
  fun addAnchor(id: AnchorId, offset: Long, lifetime: AnchorLifetime = AnchorLifetime.DOCUMENT, sticky: Sticky = Sticky.LEFT): AnchorStorage =
    copy(anchors = anchors.addInterval(Interval(id.id, offset, offset, sticky == Sticky.LEFT, sticky == Sticky.RIGHT, lifetime)))

  fun resolveAnchor(id: AnchorId): Long? = anchors.findById(id.id)?.from

  fun removeAnchor(id: AnchorId): AnchorStorage = copy(anchors = anchors.removeByIds(listOf(id.id)))

  /** Adds a marker of [range]; a greedy side takes in text typed exactly at it. */
  fun addRangeMarker(
    id: RangeMarkerId,
    range: TextRange,
    lifetime: AnchorLifetime = AnchorLifetime.DOCUMENT,
    greedyLeft: Boolean = false,
    greedyRight: Boolean = false,
  ): AnchorStorage = copy(intervals = intervals.addInterval(Interval(id.id, range, greedyLeft, greedyRight, lifetime)))

  fun resolveRangeMarker(id: RangeMarkerId): TextRange? = intervals.findById(id.id)?.range

  fun removeRangeMarker(id: RangeMarkerId): AnchorStorage = copy(intervals = intervals.removeByIds(listOf(id.id)))

  fun edit(operation: Operation): AnchorStorage = AnchorStorage(anchors.edit(operation), intervals.edit(operation))

  /** Drops the anchors and markers that were to live only for the mutation that ends. */
  fun dropMutationAnchors(): AnchorStorage = AnchorStorage(
    anchors.removeByIds(anchors.asIterable().filter { it.data == AnchorLifetime.MUTATION }.map { it.id }),
    intervals.removeByIds(intervals.asIterable().filter { it.data == AnchorLifetime.MUTATION }.map { it.id }),
  )

  companion object {
    fun empty(): AnchorStorage = AnchorStorage(Intervals.keepingCollapsed().empty(), Intervals.keepingCollapsed().empty())
  }
}
