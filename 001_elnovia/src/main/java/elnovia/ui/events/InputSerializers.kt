package elnovia.ui.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.extensions.ALT_GR
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.FN_GLOBE
import elnovia.windowManagement.extensions.HYPER
import elnovia.windowManagement.extensions.META
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.extensions.valueOf

/** A key as its identifier, e.g. "pageUp". */
object KeySerializer : KSerializer<Key> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("elnovia.Key", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: Key) = encoder.encodeString(value.identifier)
  override fun deserialize(decoder: Decoder): Key = Key.valueOf(decoder.decodeString())
}

/** Modifiers as their identifiers joined by "-", e.g. "ctrl-shift"; "" for none. */
object ModifiersStateSerializer : KSerializer<ModifiersState> {
  private val all: List<ModifierKey> by lazy {
    listOf(ModifierKey.SHIFT, ModifierKey.CONTROL, ModifierKey.ALT_OPTION, ModifierKey.COMMAND_WIN_SUPER,
           ModifierKey.ALT_GR, ModifierKey.META, ModifierKey.HYPER, ModifierKey.FN_GLOBE)
  }

  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("elnovia.ModifiersState", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: ModifiersState) = encoder.encodeString(value.toString())
  override fun deserialize(decoder: Decoder): ModifiersState {
    val names = decoder.decodeString().split('-').filter { it.isNotEmpty() }
    return ModifiersState(names.map { name -> all.first { it.identifier == name } }.toSet())
  }
}

/** A mouse button as its number: 1 left, 2 right, 3 middle, others above. */
object MouseButtonSerializer : KSerializer<MouseButton> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("elnovia.MouseButton", PrimitiveKind.INT)
  override fun serialize(encoder: Encoder, value: MouseButton) = encoder.encodeInt(value.number)
  override fun deserialize(decoder: Decoder): MouseButton = when (val n = decoder.decodeInt()) {
    1 -> MouseButton.Left
    2 -> MouseButton.Right
    3 -> MouseButton.Middle
    else -> MouseButton.Other(n.toByte())
  }
}
