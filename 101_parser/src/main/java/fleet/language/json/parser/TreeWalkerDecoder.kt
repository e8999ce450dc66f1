/*
 * Turns a SyntaxNode into serialization values. decodeAs runs a serializer over SyntaxNodeDecoder,
 * while toJsonElement builds a JsonElement tree by trying each JSON kind in turn and recursing
 * into properties and items.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.logging.KLoggers
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.serializer

private val logger by lazy { KLoggers.logger(SyntaxNodeDecoder::class) }

inline fun <reified T> SyntaxNode.decodeAs(graceful: Boolean = false): T =
  serializer<T>().deserialize(SyntaxNodeDecoder(this, graceful))

fun SyntaxNode.toJsonElement(graceful: Boolean): JsonElement =
  if (isJsonNull()) {
    JsonNull
  }
  else {
    // The first non-null accessor wins, so the order string, number, boolean, object, array
    // decides a node's kind.
    asJsonString()?.let(::JsonPrimitive)
    ?: asJsonNumber()?.let(::JsonPrimitive)
    ?: asJsonBoolean()?.let(::JsonPrimitive)
    ?: jsonObjectPropertiesCursorOrNull()?.let { it.toObject(graceful) }
    ?: jsonArrayItemsCursor()?.toArray(graceful)
    ?: run {
      val errorText = "Could not deserialize $text"
      // In graceful mode an unreadable node becomes JsonNull with a warning, so one bad leaf does
      // not fail the whole tree.
      if (graceful) {
        logger.warn { "$errorText, falling back to null" }
        JsonNull
      }
      else {
        throw JsonDeserializationException(errorText, this)
      }

    }
  }

private fun Sequence<JsonObjectProperty>.toObject(graceful: Boolean): JsonObject =
  buildJsonObject {
    for ((key, value) in this@toObject) {
      // Property names must be JSON strings even in graceful mode.
      put((key.asJsonString() ?: throw JsonDeserializationException("Bad object property name: ${key.text}", key)), value.toJsonElement(graceful))
    }
  }

private fun Sequence<SyntaxNode>.toArray(graceful: Boolean): JsonArray =
  buildJsonArray {
    for (each in this@toArray) {
      add(each.toJsonElement(graceful))
    }
  }
