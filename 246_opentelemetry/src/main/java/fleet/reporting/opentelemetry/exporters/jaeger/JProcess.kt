/*
 * Serializable process record holding a service name plus its tags, restricted to JTag.JTagString.
 */
package fleet.reporting.opentelemetry.exporters.jaeger

import kotlinx.serialization.Serializable

@Serializable
internal data class JProcess(
  val serviceName: String,
  val tags: List<JTag.JTagString>,
)
