/*
 * Gives the markup intervals of a legacy markup entity found by querying the range from offset to
 * offset.
 */
package fleet.frontend.code.documentation

import andel.intervals.Interval
import fleet.frontend.document.LegacyDocumentMarkupEntity
import kotlin.sequences.Sequence
import elnovia.model.components.editor.MarkupData

internal class ShowDocumentationPerformShowDocumentationIntervalsClosure2x2(val offset: Long) : (LegacyDocumentMarkupEntity) -> Sequence<Interval<Long, MarkupData>> {
  /**
   * If the entity has no intervals, the result is an empty sequence, not null.
   */
  override fun invoke(it: LegacyDocumentMarkupEntity): Sequence<Interval<Long, MarkupData>> = it.intervals?.query(offset, offset)?.asSequence() ?: emptySequence()
}
