package fleet.frontend.code.daemon

import andel.intervals.Interval
import fleet.protocol.code.daemon.DaemonApi

import elnovia.model.components.editor.TextAttributesKey

/**
 * Semantic markup with the same start is ordered by end offset.
 */
internal object DocumentDaemonEntityApplyBatchAddedMarkupClosure1x3 :
  (Pair<Interval<Long, DaemonApi.Highlight.SemanticHighlight>, TextAttributesKey>) -> Comparable<*>? {
  override fun invoke(it: Pair<Interval<Long, DaemonApi.Highlight.SemanticHighlight>, TextAttributesKey>): Comparable<*>? = it.first.to
}
