/*
 * Serializable log entry that pairs a timestamp with its list of JTag fields.
 */
package fleet.reporting.opentelemetry.exporters.jaeger

import kotlinx.serialization.Serializable

@Serializable
internal data class JLog(
    val timestamp: Long,
    val fields: List<JTag>
)
