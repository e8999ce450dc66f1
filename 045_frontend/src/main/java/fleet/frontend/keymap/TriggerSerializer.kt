/*
 * Writes a Trigger as its ident string and reads it back through parseStringToTrigger. An ident
 * that matches no CommonTrigger comes back as an ActionId rather than causing an error.
 */
package fleet.frontend.keymap

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import elnovia.model.Trigger

internal object TriggerSerializer : KSerializer<Trigger> {
  /**
   * The primitive string descriptor makes each trigger serialize as a bare string value.
   */
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("trigger", PrimitiveKind.STRING)
  override fun deserialize(decoder: Decoder): Trigger {
    val value = decoder.decodeString()
    return parseStringToTrigger(value)
  }
  override fun serialize(encoder: Encoder, value: Trigger) {
    encoder.encodeString(value.ident)
  }
}
