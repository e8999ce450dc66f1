package fleet.frontend.code.daemon

import andel.intervals.Interval
import fleet.protocol.code.daemon.DaemonApi

import elnovia.model.components.editor.TextAttributesKey

/**
 * Semantic markup is ordered by start offset first.
 */
internal object DocumentDaemonEntityApplyBatchAddedMarkupClosure1x2 :
  (Pair<Interval<Long, DaemonApi.Highlight.SemanticHighlight>, TextAttributesKey>) -> Comparable<*>? {
  override fun invoke(it: Pair<Interval<Long, DaemonApi.Highlight.SemanticHighlight>, TextAttributesKey>): Comparable<*>? = it.first.from
}
