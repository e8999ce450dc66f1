/*
 * Converts AgentMessage to and from a four-field structure (session_uuid, type, content, error),
 * writing the type as its enum name and the content as a generic JSON element. On decode, the raw
 * content element is held until every field has been read, and only then parsed with the content
 * serializer chosen by the type. Because of this, the order of fields in the input does not
 * matter. On encode, the runtime content subtype picks the matching serializer, while error is
 * handed to the encoder even when it is null.
 */
package fleet.ai.frontend.api.agent.common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.json.JsonElement

internal object AgentMessageSerializer : KSerializer<AgentMessage> {
  /**
   * The element positions 0 to 3 are the indexes matched in deserialize and written in serialize,
   * so reordering these elements changes both.
   */
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("AgentMessage") {
    element("session_uuid", String.serializer().descriptor)
    element("type", String.serializer().descriptor)
    element("content", JsonElement.serializer().descriptor)
    element("error", AgentMessageError.serializer().descriptor)
  }

  override fun deserialize(decoder: Decoder): AgentMessage =
    decoder.decodeStructure(descriptor) {
      var sessionUuid: String = ""
      var type: String = ""
      var content: JsonElement? = null
      var error: AgentMessageError? = null

      while (true) {
        // Unknown indexes are skipped. A field missing from the input keeps its initial value, so
        // input with no type reaches valueOf with an empty string.
        when (val index = decodeElementIndex(descriptor)) {
          0 -> sessionUuid = decodeStringElement(descriptor, index)
          1 -> type = decodeStringElement(descriptor, index)
          2 -> content = decodeSerializableElement(descriptor, index, JsonElement.serializer())
          3 -> error =
            decodeNullableSerializableElement(descriptor, index, AgentMessageError.serializer())
          CompositeDecoder.DECODE_DONE -> break
          else -> continue
        }
      }

      // valueOf needs the exact enum name, for example "ACTION". Any other string, including an
      // empty one, throws IllegalArgumentException.
      val messageType = AgentMessageType.valueOf(type)
      // Every type except ERROR and TERMINATION requires a "content" object; if it is absent, the
      // !! throws a NullPointerException instead of a serialization error.
      val messageContent = when (messageType) {
        AgentMessageType.INIT ->
          jsonAiAgents.decodeFromJsonElement(AgentMessageContent.Init.serializer(), content!!)
        AgentMessageType.ACTION ->
          jsonAiAgents.decodeFromJsonElement(AgentMessageContent.Action.serializer(), content!!)
        AgentMessageType.OBSERVATION ->
          jsonAiAgents.decodeFromJsonElement(AgentMessageContent.Observation.serializer(), content!!)
        // TERMINATION content is optional: it is decoded only when present, and otherwise the
        // message has null content.
        AgentMessageType.TERMINATION ->
          content?.let {
            jsonAiAgents.decodeFromJsonElement(
              AgentMessageContent.Termination.serializer(),
              it,
            )
          }
        // For ERROR, any content field in the input is discarded and only the error field is kept.
        AgentMessageType.ERROR -> null
      }

      AgentMessage(sessionUuid, messageType, messageContent, error)
    }

  override fun serialize(encoder: Encoder, value: AgentMessage) {
    encoder.encodeStructure(descriptor) {
      encodeStringElement(descriptor, 0, value.sessionUuid)
      encodeStringElement(descriptor, 1, value.type.name)
      // Each content subtype is first converted to a JsonElement and then written as element 2,
      // the reverse of the two-step decode above.
      when (val content = value.content) {
        is AgentMessageContent.Init ->
          encodeSerializableElement(
            descriptor,
            2,
            JsonElement.serializer(),
            jsonAiAgents.encodeToJsonElement(AgentMessageContent.Init.serializer(), content),
          )
        is AgentMessageContent.Action ->
          encodeSerializableElement(
            descriptor,
            2,
            JsonElement.serializer(),
            jsonAiAgents.encodeToJsonElement(AgentMessageContent.Action.serializer(), content),
          )
        is AgentMessageContent.Observation ->
          encodeSerializableElement(
            descriptor,
            2,
            JsonElement.serializer(),
            jsonAiAgents.encodeToJsonElement(AgentMessageContent.Observation.serializer(), content),
          )
        is AgentMessageContent.Termination ->
          encodeSerializableElement(
            descriptor,
            2,
            JsonElement.serializer(),
            jsonAiAgents.encodeToJsonElement(
              AgentMessageContent.Termination.serializer(),
              content,
            ),
          )
        // With no content, element 2 is not written at all. That is how ERROR and TERMINATION
        // messages from the factories are encoded, and deserialize accepts the missing field for
        // those two types.
        null -> Unit
      }
      // The error is written last, after the content, and passes through the encoder unchanged
      // when it is null.
      encodeNullableSerializableElement(
        descriptor,
        3,
        AgentMessageError.serializer(),
        value.error,
      )
    }
  }
}
