package fleet.language.javascript.node

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.json.parser.asJsonString
import fleet.language.json.parser.jsonObjectPropertiesCursorOrNull
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.Selection
import fleet.util.UID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * The string-valued properties of the JSON object [node] (the run configuration being edited), by key; properties
 * whose key or value is not a string are left out, and a node that is no object gives an empty map.
 */
internal fun parseRootConfig(node: SyntaxNode?): Map<String, String> =
  node?.jsonObjectPropertiesCursorOrNull()
    ?.mapNotNull { property ->
      val key = property.keyNode.asJsonString() ?: return@mapNotNull null
      val value = property.valueNode.asJsonString() ?: return@mapNotNull null
      key to value
    }
    ?.toMap()
    ?: emptyMap()

/**
 * A plain completion item inserting [text] over the typed prefix of [selection]; items are ordered by [index]
 * (lower first), and [description] is shown after the text.
 */
internal fun simpleCompletionItem(text: String, selection: Selection, index: Int, description: String? = null): CompletionEvent =
  CompletionItem.Basic(
    uid = UID.random(),
    lookupStrings = setOf(text),
    label = text,
    insertText = text,
    tailText = description,
    typeText = null,
    icon = null,
    caseSensitive = false,
    tags = emptySet(),
    prefixLength = selection.prefix.length,
    priorityMajor = 0,
    priorityMinor = -index.toLong(),
  )

/** This text parsed as a JSON object, or null when it is no valid JSON or not an object. */
internal fun String.tryParseJsonObject(): JsonObject? =
  runCatching { Json.parseToJsonElement(this) as? JsonObject }.getOrNull()
