package fleet.util

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.security.SecureRandom

/** A unique identifier kept as its text; serialized as a plain string. */
@Serializable(with = UID.Serializer::class)
class UID private constructor(val id: String) : Comparable<UID> {
  override fun equals(other: Any?): Boolean = other is UID && other.id == id
  override fun hashCode(): Int = id.hashCode()
  override fun toString(): String = id
  override fun compareTo(other: UID): Int = id.compareTo(other.id)

  companion object {
    private const val ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
    private val random = SecureRandom()

    /** A new identifier of 20 random alphanumeric characters. */
    fun random(): UID {
      val chars = CharArray(20) { ALPHABET[random.nextInt(ALPHABET.length)] }
      return UID(String(chars))
    }

    fun fromString(id: String): UID = UID(id)
  }

  object Serializer : KSerializer<UID> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.util.UID", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: UID) = encoder.encodeString(value.id)
    override fun deserialize(decoder: Decoder): UID = UID(decoder.decodeString())
  }
}
