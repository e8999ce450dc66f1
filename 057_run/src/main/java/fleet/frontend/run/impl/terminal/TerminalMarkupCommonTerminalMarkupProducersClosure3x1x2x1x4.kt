/*
 * Fills in a DocumentMarkupEntity for stack-trace markup at layer 0. It uses the debug name,
 * target document and markup intervals that were captured when this object was constructed.
 */
package fleet.frontend.run.impl.terminal

import andel.intervals.Intervals
import fleet.common.document.DocumentEntity
import fleet.frontend.document.DocumentMarkupEntity
import elnovia.model.components.editor.MarkupData

internal class TerminalMarkupCommonTerminalMarkupProducersClosure3x1x2x1x4(private val stacktraceName: String, private val document: DocumentEntity, private val intervals: Intervals<Long, MarkupData>) : (DocumentMarkupEntity) -> Unit {
  override fun invoke(markupEntity: DocumentMarkupEntity) {
    markupEntity.layer = 0
    markupEntity.debugName = stacktraceName
    markupEntity.document = document
    markupEntity.intervals = intervals
  }
}
