package fleet.language.json.parser

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.intellij.json.JsonParserDefinition
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.length
import fleet.com.jetbrains.lang.syntax.siblings

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

fun SyntaxNode.isWhiteSpace(): Boolean = type == TokenType.WHITE_SPACE

fun SyntaxNode.isErrorElement(): Boolean = type == TokenType.ERROR_ELEMENT

/**
 * @return true if this node is the first child (the key) of a JSON property.
 */
fun SyntaxNode.isJsonObjectKey(): Boolean {
  val parent = parent()
  return parent?.type == JsonElementTypes.PROPERTY && parent?.firstChild() == this
}

fun SyntaxNode.isJsonNull(): Boolean = type == JsonElementTypes.NULL_LITERAL

fun SyntaxNode.isJsonComment(): Boolean =
  type == JsonElementTypes.LINE_COMMENT || type == JsonElementTypes.BLOCK_COMMENT

fun SyntaxNode.isWhiteSpaceOrJsonComment(): Boolean = isWhiteSpace() || isJsonComment()


/**
 * Retrieve keys of a JSON object from its AST. If cannot retrieve -- returns an empty set.
 *
 * @see [isJsonObjectKey]
 */
fun SyntaxNode.jsonObjectKeys(): Set<String> = when {
  // Properties whose key is not a valid string literal are skipped, so the result may have fewer
  // entries than the object has properties.
  type == JsonElementTypes.OBJECT -> children()
    .filter { it.type == JsonElementTypes.PROPERTY }
    .mapNotNull { it.firstChild() }
    .filter { it.isJsonObjectKey() }
    .mapNotNull { it.asJsonString() }
    .toSet()

  else -> setOf()
}

/**
 * @return an iterator Sequence over properties of an object. Or null if the receiver is not a JSON object.
 */
fun SyntaxNode.jsonObjectPropertiesCursorOrNull(): Sequence<JsonObjectProperty>? {
  return if (type == JsonElementTypes.OBJECT) {
    children()
      .mapNotNull { it.toJsonObjectProperty() }
  }
  else null
}

/**
 * @return the key and value of this PROPERTY node, or null if it has no colon or no value.
 */
fun SyntaxNode.toJsonObjectProperty(): JsonObjectProperty? {
  if (type != JsonElementTypes.PROPERTY) return null
  val key = firstChild() ?: return null
  // skip the key itself and anything up to the colon
  val it = key.siblings(withSelf = true).dropWhile { it.isJsonObjectKey() || it.isWhiteSpaceOrJsonComment() }
  val colon = it.firstOrNull()
  if (colon?.type != JsonElementTypes.COLON) return null
  // The colon is consumed by drop(1); whitespace and comments after it are skipped, so the first
  // remaining sibling is the value, whatever its type, including an error node.
  val value = it.drop(1).dropWhile { it.isWhiteSpaceOrJsonComment() }.firstOrNull() ?: return null
  return JsonObjectProperty(key, value)
}

/**
 * @param key property name as seen in the underlying JSON text, without surrounding quotes.
 * @return property that corresponds to [key] in the JSON object or **null** if such key is not presented in JSON object
 * @throws [IllegalStateException] if this object cannot return properties.
 * @see [jsonObjectPropertiesCursorOrNull]
 */
operator fun SyntaxNode.get(key: String): JsonObjectProperty? {
  // Matches the decoded key, so an escaped key in the text still matches its plain spelling; with
  // duplicate keys, the first property wins.
  return (jsonObjectPropertiesCursorOrNull() ?: error("Malformed Object: $this"))
    .firstOrNull { it.keyNode.asJsonString() == key }
}

/**
 * @return no exceptions cursor to array items, or null if the receiver is not a JSON array.
 */
fun SyntaxNode.jsonArrayItemsCursor(): Sequence<SyntaxNode>? {
  return if (type == JsonElementTypes.ARRAY) children()
    .filter { it.type != JsonElementTypes.COMMA
              && it.type != JsonElementTypes.L_BRACKET
              && it.type != JsonElementTypes.R_BRACKET
              && !it.isWhiteSpaceOrJsonComment() }
  else null
}

/* General functions */

/**
 * @return a kotlinx.serialization.json.JsonPrimitive. Otherwise, null if the receiver cannot be parsed as kotlinx.serialization.json.JsonPrimitive
 */
private fun asPrimitive(text: CharSequence): JsonPrimitive? = try {
  Json.parseToJsonElement(text.toString()).jsonPrimitive
}
catch (e: SerializationException) {
  null
}

fun SyntaxNode.asJsonString(): String? = when {
  type != JsonElementTypes.STRING_LITERAL -> null
  else -> text?.let(::asPrimitive)?.takeIf(JsonPrimitive::isString)?.content
}

/**
 * Tried narrowest first: 42 gives an Int, 3000000000 overflows Int and gives a Long, 1.5 fails
 * both integer parses and gives a Double.
 */
fun SyntaxNode.asJsonNumber(): Number? = asJsonInt() ?: asJsonLong() ?: asJsonDouble()

fun SyntaxNode.asJsonInt(): Int? = when {
  type != JsonElementTypes.NUMBER_LITERAL -> null
  else -> text?.let(::asPrimitive)?.intOrNull
}

fun SyntaxNode.asJsonLong(): Long? = when {
  type != JsonElementTypes.NUMBER_LITERAL -> null
  else -> text?.let(::asPrimitive)?.longOrNull
}

fun SyntaxNode.asJsonFloat(): Float? = when {
  type != JsonElementTypes.NUMBER_LITERAL -> null
  else -> text?.let(::asPrimitive)?.floatOrNull
}

fun SyntaxNode.asJsonDouble(): Double? = when {
  type != JsonElementTypes.NUMBER_LITERAL -> null
  else -> text?.let(::asPrimitive)?.doubleOrNull
}

fun SyntaxNode.asJsonBoolean(): Boolean? = when {
  type != JsonElementTypes.BOOLEAN_LITERAL -> null
  else -> text?.let(::asPrimitive)?.booleanOrNull
}

/**
 * drop(1) skips the receiver, so only strict siblings are tested.
 */
private fun SyntaxNode.prevSiblingIf(cond: (SyntaxNode) -> Boolean): SyntaxNode? =
  generateSequence(this) { it.prevSibling() }.drop(1).firstOrNull(cond)

private fun SyntaxNode.nextSiblingIf(cond: (SyntaxNode) -> Boolean): SyntaxNode? =
  generateSequence(this) { it.nextSibling() }.drop(1).firstOrNull(cond)

fun SyntaxNode.prevNonSpace(): SyntaxNode? = prevSiblingIf { !it.isWhiteSpace() }
fun SyntaxNode.nextNonSpace(): SyntaxNode? = nextSiblingIf { !it.isWhiteSpace() }

fun SyntaxNode.isEmptyJsonFile(): Boolean {
  // An empty file may be represented as a zero-length whitespace leaf under the FILE node.
  if (length == 0L && isWhiteSpace() && parent()?.type == JsonParserDefinition.FILE) return true // classic case for empty json file
  // Any other node counts as empty only when it is a zero-length root.
  if (parent() != null || length != 0L) return false

  return true // broken case with empty root?
}

/**
 * Token types, unlike isJsonPrimitiveLiteral, which checks the composite literal node types.
 */
fun SyntaxNode.isJsonPrimitiveValue() = when (type) {
  JsonElementTypes.TRUE, JsonElementTypes.FALSE -> true
  JsonElementTypes.NULL -> true
  JsonElementTypes.NUMBER -> true
  JsonElementTypes.DOUBLE_QUOTED_STRING -> true
  JsonElementTypes.SINGLE_QUOTED_STRING -> true
  else -> false
}

/**
 * @see isJsonPrimitiveValue
 */
fun SyntaxNode.isJsonPrimitiveLiteral() = when (type) {
  JsonElementTypes.BOOLEAN_LITERAL -> true
  JsonElementTypes.NULL_LITERAL -> true
  JsonElementTypes.NUMBER_LITERAL -> true
  JsonElementTypes.STRING_LITERAL -> true
  else -> false
}

/**
 * Returns the only child of this node's parent that is neither whitespace nor a comment, which may
 * be this node itself or a sibling; null when the parent has several such children or none.
 */
fun SyntaxNode.singleOrNull(): SyntaxNode? {
  val p = parent() ?: return null
  return p.children().filterNot { it.isWhiteSpaceOrJsonComment() }.singleOrNull()
}

/**
 * Finds single meaningful node from the point of view of a structural JSON editing:
 * errors, which are about missed quotes, are ignored.
 * In case there are several meaningful nodes, fails with Result.failure
 */
fun SyntaxNode.selectRootAt(offset: Long): Result<SyntaxNode?> {
  // Error, whitespace and comment nodes are excluded from the count, so text with one value plus an
  // error element, a comment or a trailing newline still counts as a single meaningful node.
  val nodes = this.children().filterNot {
    it.isErrorElement() || it.isWhiteSpaceOrJsonComment()  // May deal with missing quotes here
  }.toList()
  return when (nodes.size) {
    0 -> {
      // Bounds are inclusive on both ends, so an offset equal to a node's end still matches; with
      // no children at all, requireNotNull throws instead of returning a failure.
      val leaf = requireNotNull(this.children().firstOrNull { offset in it.startOffset..it.endOffset }) {
        "No nodes at $offset was found!"
      }
      return when {
        leaf.isWhiteSpace() -> Result.success(null)
        else -> Result.failure(IllegalArgumentException("Non-whitespace node at point!"))
      }
    }
    1 -> {
      val node = nodes[0]
      // Inclusive range: a caret right after the node's last character counts as inside it.
      if (offset in (node.startOffset..node.endOffset)) Result.success(node)
      else Result.failure(IllegalArgumentException("Caret is located outside of the single meaningful node!"))
    }
    else -> Result.failure(IllegalArgumentException("Multiple meaningful nodes at the top level!"))
  }
}
