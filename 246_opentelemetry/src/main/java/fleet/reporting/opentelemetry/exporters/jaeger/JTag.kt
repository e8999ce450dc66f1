/*
 * Models tags as key, type and value records, with string, boolean and string-list variants under
 * one sealed type.
 */
package fleet.reporting.opentelemetry.exporters.jaeger

import kotlinx.serialization.Serializable

/**
 * Any JTag is serialized through JTagSerializer rather than a generated polymorphic serializer.
 */
@Serializable(with = JTagSerializer::class)
sealed interface JTag {
  @Serializable
  data class JTagString(
    val key: String,
    val type: String,
    val value: String,
  ) : JTag

  @Serializable
  data class JTagBoolean(
    val key: String,
    val type: String,
    val value: Boolean,
  ) : JTag

  @Serializable
  data class JTagList(
    val key: String,
    val type: String,
    val value: List<String>
  ) : JTag
}
