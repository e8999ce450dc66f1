package fleet.rpc.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.Base64

/** A chunk of bytes sent over rpc, written as base64 text. */
@Serializable(with = BlobSerializer::class)
class Blob(val bytes: ByteArray) {
  override fun equals(other: Any?): Boolean = other is Blob && bytes.contentEquals(other.bytes)
  override fun hashCode(): Int = bytes.contentHashCode()
  override fun toString(): String = "Blob(${bytes.size} bytes)"
}

object BlobSerializer : KSerializer<Blob> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.rpc.core.Blob", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: Blob) = encoder.encodeString(Base64.getEncoder().encodeToString(value.bytes))
  override fun deserialize(decoder: Decoder): Blob = Blob(Base64.getDecoder().decode(decoder.decodeString()))
}
