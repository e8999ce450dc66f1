/*
 * Answers fold queries for a window [start, end] from two maps of precomputed ranges, one keyed by
 * range start and one by range end. The sequence is lazy, so every pass over a returned sequence
 * allocates new ids from EditorLayoutEntity.nextId.
 */
package fleet.frontend.lang

import andel.intervals.Interval
import andel.lines.Fold
import andel.text.TextRange
import andel.text.intersectsNonStrict
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.SimpleFold
import fleet.util.incrementAndGet
import java.util.TreeMap

internal class DocumentFoldingsIndentBasedProviderClosure1x5(private val starts: TreeMap<Long, TextRange>,
          private val ends: TreeMap<Long, TextRange>) : (Long, Long) -> Sequence<Interval<Long, Fold>> {
  // Collects the distinct ranges touching [start, end] and turns each into a fold with a fresh id
  override fun invoke(start: Long, end: Long): Sequence<Interval<Long, Fold>> {
    val startedBeforeRange = starts.headMap(end, true)
    val endedInRange = ends.tailMap(start, true)
    // A range can show up in both views, and toSet keeps one copy of it. The intersect filter then
    // drops head-map ranges that ended before start, for example [0,5] for the window [10,20].
    return (startedBeforeRange.values + endedInRange.values)
      .toSet()
      .asSequence()
      .filter { it.intersectsNonStrict(TextRange(start, end)) }
      .map { range ->
        val id = EditorLayoutEntity.nextId.incrementAndGet()
        Interval(id, range, false, false, SimpleFold(id))
      }
  }
}
