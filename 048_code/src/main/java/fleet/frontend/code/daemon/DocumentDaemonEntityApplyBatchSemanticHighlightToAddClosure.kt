package fleet.frontend.code.daemon

import andel.intervals.Interval
import fleet.protocol.code.daemon.DaemonApi

/**
 * An interval over the semantic highlight's range, keyed by its id and holding the highlight, whose
 * key is mapped to a text attribute once the interval is rebased.
 */
internal object DocumentDaemonEntityApplyBatchSemanticHighlightToAddClosure :
  (DaemonApi.Highlight.SemanticHighlight) -> Interval<Long, DaemonApi.Highlight.SemanticHighlight> {
  override fun invoke(it: DaemonApi.Highlight.SemanticHighlight): Interval<Long, DaemonApi.Highlight.SemanticHighlight> =
    Interval(it.id, it.startOffset.toLong(), it.endOffset.toLong(), false, false, it)
}
