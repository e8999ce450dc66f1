/*
 * Builds a span's display name from its name, a space, its map, and one trailing space.
 */
package fleet.reporting.opentelemetry

import fleet.tracing.runtime.SpanInfo

internal object SpanNameFormatter : (SpanInfo) -> CharSequence {
  override fun invoke(span: SpanInfo): CharSequence =
    span.name + " " + span.map + " "
}
