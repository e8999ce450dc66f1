/*
 * Models the unhandled-input beep setting as one of three forms: the bare string "never", the bare
 * string "always", or an object with optional excluded and included chord lists. The two objects
 * act as their own serializers and write a fixed string, while reading goes through
 * UnhandledInputBeepConfigurationSerializer, which picks the subtype from the JSON shape before
 * decoding.
 */
package fleet.frontend

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import elnovia.ui.events.Chord

@Serializable(with = UnhandledInputBeepConfigurationSerializer::class)
sealed class UnhandledInputBeepConfiguration {
  @Serializable(with = Never::class)
  object Never : UnhandledInputBeepConfiguration(), KSerializer<Never> {
    override val descriptor: SerialDescriptor =
      PrimitiveSerialDescriptor("UnhandledInputBeepConfiguration.Never", PrimitiveKind.STRING)

    // The string content is matched by UnhandledInputBeepConfigurationSerializer before this is chosen
    override fun deserialize(decoder: Decoder): Never = this

    /**
     * Writes a plain JSON string rather than an object, so the content-based selector reads it
     * back as Never.
     */
    override fun serialize(encoder: Encoder, value: Never) {
      encoder.encodeSerializableValue(String.serializer(), "never")
    }
  }

  @Serializable(with = Always::class)
  @SerialName("always")
  object Always : UnhandledInputBeepConfiguration(), KSerializer<Always> {
    override val descriptor: SerialDescriptor =
      PrimitiveSerialDescriptor("UnhandledInputBeepConfiguration.Always", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Always = this

    /**
     * The written string comes from here, not from the SerialName annotation, because the custom
     * serializer takes over.
     */
    override fun serialize(encoder: Encoder, value: Always) {
      encoder.encodeSerializableValue(String.serializer(), "always")
    }
  }

  /**
   * Chosen for any JSON object; a missing excluded or included key leaves that list null.
   */
  @Serializable
  @SerialName("complex")
  data class Complex(val excluded: List<Chord>? = null, val included: List<Chord>? = null) : UnhandledInputBeepConfiguration()
}
