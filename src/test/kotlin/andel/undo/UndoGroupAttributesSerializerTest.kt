package andel.undo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class UndoGroupAttributesSerializerTest {
  @Serializable
  private data class Holder(val attributes: UndoGroupAttributes)

  private object ModuleSerializer : KSerializer<UndoGroupAttributes> {
    private val keys = listOf(UndoGroupAttributes.description).associateBy { it.id }
    private val map = DurableMapSerializer<UndoGroupAttributes> { keys[it] }
    override val descriptor: SerialDescriptor get() = map.descriptor
    override fun serialize(encoder: Encoder, value: UndoGroupAttributes) = map.serialize(encoder, value.map)
    override fun deserialize(decoder: Decoder): UndoGroupAttributes = UndoGroupAttributes(map.deserialize(decoder))
  }

  @Test
  fun `attributes are written with the serializer the module registers`() {
    val json = Json { serializersModule = SerializersModule { contextual(UndoGroupAttributes::class, ModuleSerializer) } }
    val holder = Holder(UndoGroupAttributes.with(UndoGroupAttributes.description, "Rename"))
    val text = json.encodeToString(Holder.serializer(), holder)
    assertEquals(holder, json.decodeFromString(Holder.serializer(), text))
  }

  @Test
  fun `without a registered serializer writing fails`() {
    assertFailsWith<SerializationException> {
      Json.encodeToString(Holder.serializer(), Holder(UndoGroupAttributes.empty()))
    }
  }
}
