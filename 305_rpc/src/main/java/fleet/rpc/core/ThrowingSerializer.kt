package fleet.rpc.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Stands for a type argument that must never be written: any use fails with [message]. */
class ThrowingSerializer(private val message: String) : KSerializer<Nothing> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.rpc.core.ThrowingSerializer", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: Nothing) = throw SerializationException(message)
  override fun deserialize(decoder: Decoder): Nothing = throw SerializationException(message)
}
