/*
 * Decodes a SyntaxNode parse tree straight into kotlinx.serialization values, without building a
 * JsonElement first. Each decoder wraps one DecoderState. A Value state reads primitives from its
 * node, while beginStructure opens a new child decoder over an object, map or array cursor.
 * decodeElementIndex moves that cursor forward, and endStructure fails if items are left. The
 * graceful flag is only passed on to child decoders and to toJsonElement.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import kotlin.reflect.typeOf
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

@OptIn(kotlinx.serialization.SealedSerializationApi::class)
class SyntaxNodeDecoder private constructor(private val state: DecoderState, private val graceful: Boolean) : AbstractDecoder(), JsonDecoder {
  constructor(node: SyntaxNode, graceful: Boolean = false): this(DecoderState.Value(node), graceful)

  companion object {
    @Suppress("OPT_IN_USAGE")
    private val someJson: Json = Json
  }

  override val json: Json
    get() = someJson

  @Suppress("DEPRECATION")
  override val serializersModule: SerializersModule = EmptySerializersModule

  private val node: SyntaxNode
    get() = state.node

  /**
   * Turns a null from a node accessor into a JsonDeserializationException that names the node text
   * and the expected type; typeOf needs T reified, hence inline.
   */
  private inline fun <reified T> ensure(value: T?): T = value ?: throw JsonDeserializationException("${node.text} is not a proper ${typeOf<T>()}", node)

  /**
   * Maps an IllegalArgumentException from the conversion to null, so ensure reports it like any
   * other mismatch.
   */
  private fun <T, R> convert(value: T, f: (T) -> R): R? =
    try {
      f(value)
    }
    catch (e: IllegalArgumentException) {
      null
    }

  override fun decodeBoolean(): Boolean = ensure<Boolean>(node.asJsonBoolean())

  override fun decodeByte(): Byte = ensure<Byte>(node.asJsonInt()?.let { convert(it, Int::toByte) })

  /**
   * A char must be a string of exactly one character; singleOrNull gives null for "" or "ab".
   */
  override fun decodeChar(): Char = ensure<Char>(decodeString().singleOrNull())

  override fun decodeDouble(): Double = ensure<Double>(node.asJsonDouble())

  override fun decodeFloat(): Float = ensure<Float>(node.asJsonDouble()?.let { convert(it, Double::toFloat) })

  override fun decodeInt(): Int = ensure<Int>(node.asJsonInt())

  override fun decodeLong(): Long = ensure<Long>(node.asJsonLong())

  override fun decodeShort(): Short = ensure<Short>(node.asJsonInt()?.let { convert(it, Int::toShort) })

  override fun decodeString(): String = ensure<String>(node.asJsonString())

  /**
   * Only inspects the node; a true result lets the serializer go on to decode the value from this
   * same node.
   */
  override fun decodeNotNullMark(): Boolean = !node.isJsonNull()

  override fun decodeJsonElement(): JsonElement = node.toJsonElement(graceful)

  override fun decodeNull(): Nothing? =
    if (node.isJsonNull()) {
      null
    }
    else {
      throw JsonDeserializationException("$node is not Null", node)
    }

  override fun decodeEnum(enumDescriptor: SerialDescriptor): Int =
    enumDescriptor.getElementIndex(decodeString())

  private val nodeObject: Sequence<JsonObjectProperty>
    get() =
      node.jsonObjectPropertiesCursorOrNull() ?: throw JsonDeserializationException("Expected an object", node)

  /**
   * Returns a new decoder over a cursor of this node's children and leaves this decoder's state
   * untouched.
   */
  override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder =
    when (descriptor.kind) {
      StructureKind.MAP -> SyntaxNodeDecoder(DecoderState.Mapping(nodeObject), graceful)
      StructureKind.CLASS, StructureKind.OBJECT -> SyntaxNodeDecoder(DecoderState.Object(nodeObject), graceful)
      StructureKind.LIST -> {
        val items = node.jsonArrayItemsCursor() ?: throw JsonDeserializationException("Expected an array", node)
        SyntaxNodeDecoder(DecoderState.Array(items), graceful)
      }
      else -> error("Unsupported SerialKind: ${descriptor.kind}")
    }

  /**
   * In a class, the key node is read as a string through a throwaway Value decoder and then mapped
   * to a property index. Map and array items already carry their index.
   */
  override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
    return when (state) {
      is DecoderState.Object ->
        if (state.hasNext()) {
          descriptor.getElementIndex(SyntaxNodeDecoder(DecoderState.Value(state.next().keyNode), graceful).decodeString())
        }
        else CompositeDecoder.DECODE_DONE
      is DecoderState.Mapping ->
        if (state.hasNext()) state.next().first
        else CompositeDecoder.DECODE_DONE
      is DecoderState.Array ->
        if (state.hasNext()) state.next().index
        else CompositeDecoder.DECODE_DONE
      is DecoderState.Value ->
        error("Impossible")
    }
  }

  /**
   * Only cursor states are checked, so an array with more items than the serializer read fails
   * here.
   */
  override fun endStructure(descriptor: SerialDescriptor) {
    if (state is Iterator<*> && state.hasNext()) {
      throw JsonDeserializationException("$node has unhandled items", node)
    }
  }
}
