/*
 * Passes OpenTelemetry SDK span lifecycle events to the session manager, sending each span as a
 * single SpanData snapshot on both start and end. spansArrived tells the two apart with hasEnded,
 * and both required flags return true so the SDK calls both hooks.
 */
package fleet.reporting.opentelemetry.exporters.fahrplan

import io.opentelemetry.context.Context
import io.opentelemetry.sdk.trace.ReadWriteSpan
import io.opentelemetry.sdk.trace.ReadableSpan
import io.opentelemetry.sdk.trace.SpanProcessor

class FahrplanSpanProcessor(
  val sessionManager: FahrplanSessionManager
) : SpanProcessor {

  override fun onStart(parentContext: Context, span: ReadWriteSpan) = sessionManager.spansArrived(listOf(span.toSpanData()))
  override fun isStartRequired(): Boolean = true
  override fun onEnd(span: ReadableSpan) = sessionManager.spansArrived(listOf(span.toSpanData()))
  override fun isEndRequired(): Boolean = true

}
