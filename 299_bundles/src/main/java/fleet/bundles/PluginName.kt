package fleet.bundles

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** The id of a plugin, like "fleet.kotlin"; written as a plain string. */
@Serializable(with = PluginNameSerializer::class)
data class PluginName(val name: String) : Comparable<PluginName> {
  override fun compareTo(other: PluginName): Int = name.compareTo(other.name)
  override fun toString(): String = name
}

object PluginNameSerializer : KSerializer<PluginName> {
  override val descriptor = PrimitiveSerialDescriptor("fleet.bundles.PluginName", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: PluginName) = encoder.encodeString(value.name)
  override fun deserialize(decoder: Decoder): PluginName = PluginName(decoder.decodeString())
}

/** A serializer of a type kept as a string through [toString] and [fromString]. */
open class StringSerializer<T>(private val toString: (T) -> String, private val fromString: (String) -> T) : KSerializer<T> {
  override val descriptor = PrimitiveSerialDescriptor("fleet.bundles.StringSerializer", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: T) = encoder.encodeString(toString(value))
  override fun deserialize(decoder: Decoder): T = fromString(decoder.decodeString())
}
