/*
 * Wraps the generated AiChatMessage serializer. Encoding is unchanged, but decoding is lenient:
 * input that fails as AiChatMessage is retried as an LLM v5 chat message and converted with
 * toAiChatMessage. For JSON, the element is read once and both attempts parse that same element.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatMessage
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder

private class AiChatMessageSerializer : KSerializer<AiChatMessage> {
  private val original = AiChatMessage.serializer()
  override val descriptor: SerialDescriptor
    get() = original.descriptor

  override fun serialize(encoder: Encoder, value: AiChatMessage) {
    original.serialize(encoder, value)
  }

  override fun deserialize(decoder: Decoder): AiChatMessage {
    if (decoder is JsonDecoder) {
      // Buffering the element lets the fallback reparse it without reading the decoder again.
      val element = decoder.decodeJsonElement()
      return try {
        decoder.json.decodeFromJsonElement(original, element)
      } catch (e: SerializationException) {
        // fall back to the LLM chat message format
        decoder.json.decodeFromJsonElement(LLMChatMessage.serializer(), element).toAiChatMessage()
      }
    }
    // Non-JSON decoders retry on the same decoder, since there is no buffered element to reuse.
    return try {
      original.deserialize(decoder)
    } catch (e: SerializationException) {
      // fall back to the LLM chat message format
      decoder.decodeSerializableValue(LLMChatMessage.serializer()).toAiChatMessage()
    }
  }
}
