package fleet.language.json.parser

import kotlinx.serialization.json.JsonElement

/**
 * The indent is added at each nesting level, and the offset is put in front of every line.
 */
class JsonElementPrettifier(private val indent: String, val offset: String) {
  fun toPresentableString(element: JsonElement, offsetStart: Boolean = true): String {
    val builder = StringBuilder()
    builder.appendJsonElement(element, indent, offset, offsetStart)
    return builder.toString()
  }
}
