/*
 * Converts one daemon highlight into an inlay interval over the document, or null when the
 * highlight kind is not handled, so a caller mapping a batch through it must tolerate null
 * results.
 */
package fleet.frontend.code.daemon

import andel.intervals.Interval
import andel.lines.Inlay
import fleet.frontend.code.daemon.inlayHint.DaemonInlay
import fleet.frontend.code.daemon.inlayHint.SuspendInlay
import fleet.protocol.code.daemon.DaemonApi

internal object DocumentDaemonEntityApplyBatchInlaysToAddClosure2 : (DaemonApi.Highlight) -> Interval<Long, Inlay>? {
  override fun invoke(i: DaemonApi.Highlight): Interval<Long, Inlay>? {
    // Both handled kinds keep the highlight id and widen the start and end offsets to Long. Only
    // inlay hints carry label, tooltip and kind, while code vision gets an empty SuspendInlay.
    return when (val highlight = i) {
      is DaemonApi.Highlight.InlayHint ->
        Interval(
          highlight.id,
          highlight.startOffset.toLong(),
          highlight.endOffset.toLong(),
          false,
          false,
          DaemonInlay(
            highlight.label,
            highlight.tooltip,
            highlight.kind
          )
        )
      is DaemonApi.Highlight.CodeVisionInfo ->
        Interval(
          highlight.id,
          highlight.startOffset.toLong(),
          highlight.endOffset.toLong(),
          false,
          false,
          SuspendInlay()
        )
      else -> {
        // Any other kind is logged as an error and yields null instead of throwing.
        DocumentDaemonEntity.logger.error("Unknown highlight $i in inlay loop")
        null
      }
    }
  }
}
