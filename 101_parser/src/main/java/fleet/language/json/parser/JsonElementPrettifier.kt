/*
 * Renders a kotlinx JsonElement as indented text. Objects, and arrays whose first element is not
 * primitive, put each child on its own line one indent deeper than the enclosing offset. Empty
 * containers, and arrays whose first element is primitive, stay on one line. offsetStart controls
 * whether the current offset is written before the element itself.
 */
package fleet.language.json.parser

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class JsonElementPrettifier(private val indent: String, val offset: String) {
  /**
   * For example, {"a":[1,2]} with an indent of two spaces and an empty offset gives three lines:
   * {, then   "a": [1, 2], then }.
   */
  fun toPresentableString(element: JsonElement, offsetStart: Boolean = true): String {
    val builder = StringBuilder()
    builder.appendJsonElement(element, indent, offset, offsetStart)
    return builder.toString()
  }
}

internal fun StringBuilder.appendJsonElement(
    element: JsonElement,
    indent: String,
    offset: String = "",
    offsetStart: Boolean
) {
    if (offsetStart) {
        append(offset)
    }
    when (element) {
        is JsonArray -> {
            when {
                element.size == 0 -> append("[]")
                // Arrays starting with a primitive are written on a single line
                element.first() is JsonPrimitive -> {
                    append("[")
                    element.forEachIndexed { index, jsonElement ->
                        appendJsonElement(jsonElement, indent, offset, offsetStart = false)
                        if (index != element.size - 1) {
                            append(", ")
                        }
                    }
                    append("]")
                }
                else -> {
                    append("[").appendLine()
                    element.forEachIndexed { index, jsonElement ->
                        appendJsonElement(jsonElement, indent, offset + indent, true)
                        // The last child gets a newline with no comma, so the closing bracket
                        // starts its own line at the parent offset.
                        if (index == element.size - 1) {
                            appendLine()
                        } else {
                            append(",").appendLine()
                        }
                    }
                    append(offset).append("]")
                }
            }
        }
        is JsonObject -> {
            when {
                element.size == 0 -> append("{}")
                else -> {
                    append("{").appendLine()
                    element.entries.forEachIndexed { index, (key, value) ->
                        append(offset + indent).append(JsonPrimitive(key).toString()).append(": ")
                        // offsetStart is false because the key has already started this line.
                        appendJsonElement(value, indent, offset + indent, false)
                        if (index == element.size - 1) {
                            appendLine()
                        } else {
                            append(",").appendLine()
                        }
                    }
                    append(offset).append("}")
                }
            }
        }
        is JsonPrimitive -> append(element.toString())
    }
}
