package fleet.reporting.opentelemetry.exporters.jaeger

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Writes a tag as its own fields only (Jaeger's {key, type, value}); reads it back by the form of its value and its type. */
internal object JTagSerializer : KSerializer<JTag> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fleet.reporting.opentelemetry.exporters.jaeger.JTag")

  override fun serialize(encoder: Encoder, value: JTag) = when (value) {
    is JTag.JTagString -> encoder.encodeSerializableValue(JTag.JTagString.serializer(), value)
    is JTag.JTagBoolean -> encoder.encodeSerializableValue(JTag.JTagBoolean.serializer(), value)
    is JTag.JTagList -> encoder.encodeSerializableValue(JTag.JTagList.serializer(), value)
  }

  override fun deserialize(decoder: Decoder): JTag {
    val json = decoder as? JsonDecoder ?: throw SerializationException("JTag is read from JSON only")
    val element = json.decodeJsonElement().jsonObject
    return when {
      element["value"] is JsonArray -> json.json.decodeFromJsonElement(JTag.JTagList.serializer(), element)
      element["type"]?.jsonPrimitive?.content == "bool" -> json.json.decodeFromJsonElement(JTag.JTagBoolean.serializer(), element)
      else -> json.json.decodeFromJsonElement(JTag.JTagString.serializer(), element)
    }
  }
}
