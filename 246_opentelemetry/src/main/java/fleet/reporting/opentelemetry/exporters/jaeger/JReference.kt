/*
 * Serializable reference that names a span by reference type, trace ID and span ID, all strings.
 */
package fleet.reporting.opentelemetry.exporters.jaeger

import kotlinx.serialization.Serializable

@Serializable
internal data class JReference(val refType: String, val traceID: String, val spanID: String)
