package fleet.java.protocol

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Names a source set (a module, or one of its main/test parts) of a jvm project. */
@Serializable
data class JvmSourceSetId(val id: String)

/** Writes a [JvmSourceSetId] as its plain id string, as run tasks store it. */
object JvmSourceSetIdSerializer : KSerializer<JvmSourceSetId> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.java.protocol.JvmSourceSetId", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: JvmSourceSetId) {
    encoder.encodeString(value.id)
  }

  override fun deserialize(decoder: Decoder): JvmSourceSetId = JvmSourceSetId(decoder.decodeString())
}
