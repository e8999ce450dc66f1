/*
 * Gives the markup intervals of a document markup entity found by querying the range from offset
 * to offset.
 */
package fleet.frontend.code.documentation

import andel.intervals.Interval
import fleet.frontend.document.DocumentMarkupEntity
import kotlin.sequences.Sequence
import elnovia.model.components.editor.MarkupData

internal class ShowDocumentationPerformShowDocumentationIntervalsClosure2x3(val offset: Long) : (DocumentMarkupEntity) -> Sequence<Interval<Long, MarkupData>> {
  /**
   * Each hit is rebuilt as an Interval<Long, MarkupData> with its id, bounds, greedy flags and
   * data copied; no intervals gives an empty sequence.
   */
  override fun invoke(it: DocumentMarkupEntity): Sequence<Interval<Long, MarkupData>> = it.intervals?.query(offset, offset)?.asSequence()?.map { i -> Interval<Long, MarkupData>(i.id, i.from, i.to, i.greedyLeft, i.greedyRight, i.data) } ?: emptySequence()
}
