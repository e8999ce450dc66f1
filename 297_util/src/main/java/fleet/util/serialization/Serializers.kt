package fleet.util.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Writes a value of [T] as its data form [D], made by [toData] and read back by [fromData]. */
abstract class DataSerializer<T, D>(private val dataSerializer: KSerializer<D>) : KSerializer<T> {
  abstract fun fromData(data: D): T
  abstract fun toData(value: T): D

  override val descriptor: SerialDescriptor get() = dataSerializer.descriptor
  override fun serialize(encoder: Encoder, value: T) = encoder.encodeSerializableValue(dataSerializer, toData(value))
  override fun deserialize(decoder: Decoder): T = fromData(decoder.decodeSerializableValue(dataSerializer))
}

/** Writes a value of [T] as the string [toString] makes, read back by [fromString]. */
open class StringSerializer<T>(private val toString: (T) -> String, private val fromString: (String) -> T) : KSerializer<T> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("fleet.util.serialization.StringSerializer", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: T) = encoder.encodeString(toString(value))
  override fun deserialize(decoder: Decoder): T = fromString(decoder.decodeString())
}

/** A regular expression that can be sent and stored: its pattern and options. */
@Serializable(with = SerializableRegex.Serializer::class)
class SerializableRegex(val pattern: String, val options: Set<RegexOption> = emptySet()) {
  constructor(pattern: String, option: RegexOption) : this(pattern, setOf(option))

  val regex: Regex by lazy { Regex(pattern, options) }

  override fun equals(other: Any?): Boolean = other is SerializableRegex && other.pattern == pattern && other.options == options
  override fun hashCode(): Int = pattern.hashCode() * 31 + options.hashCode()
  override fun toString(): String = pattern

  @Serializable
  internal class Data(val pattern: String, val options: Set<String> = emptySet())

  object Serializer : KSerializer<SerializableRegex> {
    private val data = Data.serializer()
    override val descriptor: SerialDescriptor = data.descriptor
    override fun serialize(encoder: Encoder, value: SerializableRegex) =
      data.serialize(encoder, Data(value.pattern, value.options.map { it.name }.toSet()))
    override fun deserialize(decoder: Decoder): SerializableRegex =
      data.deserialize(decoder).let { d -> SerializableRegex(d.pattern, d.options.map { RegexOption.valueOf(it) }.toSet()) }
  }
}

/** Reads data of an older form with [old] and converts it with [migrate]; writes nothing itself. */
fun <Old, New> migrationSerializer(old: KSerializer<Old>, migrate: (Old) -> New): KSerializer<New> = object : KSerializer<New> {
  override val descriptor: SerialDescriptor = old.descriptor
  override fun serialize(encoder: Encoder, value: New) = error("migration serializer only reads")
  override fun deserialize(decoder: Decoder): New = migrate(old.deserialize(decoder))
}

/**
 * Writes a value as {"version": V, "data": ...} with the serializer of [defaultSerialVersion];
 * reads data by its version, and data without one with [untaggedSerializer]. JSON only.
 */
abstract class VersionedSerializer<T>(
  private val untaggedSerializer: KSerializer<T>,
  private val serializersMap: Map<String, KSerializer<T>>,
  private val defaultSerialVersion: String,
) : KSerializer<T> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fleet.util.serialization.VersionedSerializer") {
    element<String>("version")
    element<String>("data")
  }

  override fun serialize(encoder: Encoder, value: T) {
    val json = (encoder as JsonEncoder).json
    val data = json.encodeToJsonElement(serializersMap.getValue(defaultSerialVersion), value)
    encoder.encodeJsonElement(buildJsonObject {
      put("version", JsonPrimitive(defaultSerialVersion))
      put("data", data)
    })
  }

  override fun deserialize(decoder: Decoder): T {
    val jsonDecoder = decoder as JsonDecoder
    val element = jsonDecoder.decodeJsonElement()
    val version = (element as? JsonObject)?.get("version")?.jsonPrimitive?.content
    val serializer = version?.let { serializersMap[it] }
    return if (serializer != null) jsonDecoder.json.decodeFromJsonElement(serializer, element.getValue("data"))
    else jsonDecoder.json.decodeFromJsonElement(untaggedSerializer, element)
  }
}
