package fleet.reporting.opentelemetry

import fleet.tracing.runtime.CompletableSpan
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach

private suspend fun consumeChanSpans(receive: ReceiveChannel<ChanSpanEvent>, rootOtel: OtelSpan) {
  // Events without chanSpanInfo complete the root span; consumeEach cancels the channel when the
  // loop ends or fails.
  receive.consumeEach { event ->
    (event.chanSpanInfo?.let { getOrCreateOtel(rootOtel, it) } ?: rootOtel)
      .complete(event.status, event.endTimestampNano)
  }
}

// Reuses the span already created for this info, otherwise creates it under its parent's span and remembers it.
private fun getOrCreateOtel(rootOtel: OtelSpan, chanSpanInfo: ChanSpanInfo): CompletableSpan {
  // Parentless infos resolve to the root and are never stored; recursion creates missing ancestors
  // first.
  return if (chanSpanInfo.otel != null) chanSpanInfo.otel!!
  else if (chanSpanInfo.parentInfo == null) rootOtel
  else getOrCreateOtel(rootOtel, chanSpanInfo.parentInfo).startChild(chanSpanInfo.spanInfo)
    .also { newOtel -> chanSpanInfo.otel = newOtel }
}
