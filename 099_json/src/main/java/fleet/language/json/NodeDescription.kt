/*
 * Classifies a cursor position in a JSON syntax tree for schema lookup and computes the text
 * selection around it. describe() walks from a node to its parent and reports whether the position
 * is an object key, a property value, a new property slot, an array element, or nothing (a
 * successful null). It also handles half-typed input. asSelectionAt() finds the range and typed
 * prefix at an offset, handing token starts over to the previous meaningful sibling. Both use
 * keyOfBrokenPropertyJustBefore to spot a property made of a key followed only by an error
 * element.
 */
package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.intellij.json.JsonTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.json.parser.asJsonString
import fleet.language.json.parser.isErrorElement
import fleet.language.json.parser.isJsonPrimitiveLiteral
import fleet.language.json.parser.isJsonPrimitiveValue
import fleet.language.json.parser.isWhiteSpace
import fleet.language.json.parser.nextNonSpace
import fleet.language.json.parser.prevNonSpace
import fleet.language.json.parser.toJsonObjectProperty
import fleet.schema.frontend.ElementOf
import fleet.schema.frontend.KeyOf
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.PropertyOf
import fleet.schema.frontend.Selection
import fleet.schema.frontend.ValueOf
import kotlin.math.max
import kotlin.math.min

/**
 * Wraps the message in an IllegalArgumentException, so describe() reports problems through a
 * failed Result rather than by throwing.
 */
private fun failure(message: String) = Result.failure<NodeDescription?>(IllegalArgumentException(message))

/** Function form of [SyntaxNode.describe], for callers that pass the node. */
@JvmName("describeNode")
fun describe(point: SyntaxNode): Result<NodeDescription?> = point.describe()

fun SyntaxNode.describe(): Result<NodeDescription?> {
    // A node with no parent has nothing to be classified against, so this is a failure, not a null
    // description.
    val parent = parent() ?: return failure("Node without parent: $this")
    // Tokens inside a primitive literal are described by that literal, so this recurses on the
    // parent.
    if (isJsonPrimitiveLiteral(parent)) return parent.describe()
    // When the previous sibling is a property whose key is followed only by an error element, the
    // key is described instead, so text typed after an incomplete property still resolves to that
    // key.
    val brokenKey = keyOfBrokenPropertyJustBefore()
    if (brokenKey != null) return brokenKey.describe()
    return when (parent.type) {
        // [ element
        JsonElementTypes.ARRAY -> {
            // The opening bracket stands for the array's own position, so the array itself is
            // described; any later child is an element.
            if (this == parent.firstChild()) parent.describe()
            else Result.success(ElementOf(parent))
        }

        JsonElementTypes.PROPERTY -> {
            // KeyOf, ValueOf and PropertyOf all take the enclosing object, which is the property's
            // parent.
            val root = parent.parent() ?: return failure("Property without parent: $parent")
            val property = toJsonObjectProperty(parent)
            // If the property cannot be split into key and value, only its first child is
            // accepted, as a property-name position.
            if (property == null) {
                if (this == parent.firstChild()) {
                    Result.success(PropertyOf(root))
                } else failure("Malformed property: $parent")
            } else Result.success(when (this) {
                // { prop | : valueNode }
                property.keyNode -> KeyOf(root)
                // { keyNode : `|` } or { keyNode : `| valueNode }
                property.valueNode -> property.keyNode.asJsonString()?.let { ValueOf(root, it) }

                // { keyNode : ` | ` }
                else -> when {
                    // Whitespace counts as the value position only when the next non-space node is
                    // the value. A key whose string is null gives Result.success(null).
                    isWhiteSpace(this) && nextNonSpace(this) == property.valueNode -> {
                        property.keyNode.asJsonString()?.let { ValueOf(root, it) }
                    }

                    else -> null
                }
            })
        }

        // A successful null from the previous-sibling lookup also falls through to the elvis
        // branches below, not only a missing sibling.
        JsonElementTypes.OBJECT -> {
            // {| item }
            if (this == parent.firstChild()) parent.describe()
            else prevSibling()?.let { prev ->
                // {p1: v1 | }
                toJsonObjectProperty(prev)?.keyNode?.asJsonString()?.let { Result.success(ValueOf(parent, it)) }
            } ?: if (isWhitespaceJustAfterUnclosedKey()) {
                // { "keyString | some text }
                Result.success(PropertyOf(parent))
            } else {
                // {some junk | ... }
                prevNonSpace(this)?.let { element ->
                    when (element.type) {
                        // Right after '{' or ',', a new property is expected.
                        JsonElementTypes.L_CURLY, JsonElementTypes.COMMA -> Result.success(PropertyOf(parent))

                        else ->
                                Result.success(
                                    toJsonObjectProperty(element)?.takeIf {
                                        // A preceding property whose value is an error element
                                        // means the cursor is still inside that unfinished value.
                                        isErrorElement(
                                            it.valueNode
                                        )
                                    }?.keyNode?.asJsonString()?.let { ValueOf(parent, it) }
                                )

                    }
                } ?: failure("Malformed object: $parent")
            }
        }

        else -> Result.success(null)
    }
}

/**
 * Spans the whole node with the given prefix.
 */
private fun SyntaxNode.asSelectionWith(prefix: String, enquoted: Boolean = false): Selection =
    Selection(prefix = prefix, startOffset = startOffset, endOffset = endOffset, enquoted = enquoted)

fun SyntaxNode.asSelectionAt(offset: Long): Selection {
    val empty =
        Selection(prefix = "", startOffset = offset, endOffset = offset, enquoted = false)
    // error() throws an IllegalStateException rather than returning an empty selection.
    if (offset < startOffset || offset > endOffset)
        error("$offset is outside of [$startOffset .. $endOffset]")
    when (offset) {
        startOffset -> return when {
            // At its start, whitespace, a comma or a closing bracket belongs to the token before
            // it, so the previous meaningful sibling is used, or an empty selection if there is
            // none.
            isWhiteSpace(this)
                || type == JsonElementTypes.COMMA
                || type == JsonElementTypes.R_CURLY
                || type == JsonElementTypes.R_BRACKET -> prevSiblingIfMeaningful()?.asSelectionAt(
                offset
            ) ?: empty

            // At an opening bracket or a double-quoted string, the parent node is selected with an
            // empty prefix.
            type == JsonElementTypes.L_BRACKET ||
                    type == JsonElementTypes.L_CURLY ||
                    type == JsonElementTypes.DOUBLE_QUOTED_STRING ->
                parent()?.asSelectionWith("") ?: empty

            type is JsonTokenType ->
                Selection(prefix = "", startOffset = startOffset, endOffset = endOffset, enquoted = false)

            else -> empty
        }

        // At the end of a reference, a string literal or a primitive literal, the whole text
        // becomes the prefix; for example, a cursor after tru gives the prefix "tru".
        endOffset -> {
            return asSelectionWith(
                prefix = when {
                    type == JsonElementTypes.REFERENCE_EXPRESSION -> text.toString()

                    type == JsonElementTypes.STRING_LITERAL -> text.toString()

                    isJsonPrimitiveLiteral(this) -> text.toString()
                    else -> ""
                }
            )
        }


    }

    // ds and de are the quote trims at the start and end; any other node type gives an empty
    // selection.
    val (ds, de) = when {
        type == JsonElementTypes.DOUBLE_QUOTED_STRING -> text.offsetsAtEnds('"')
        type == JsonElementTypes.SINGLE_QUOTED_STRING -> text.offsetsAtEnds('\'')
        type == JsonElementTypes.IDENTIFIER -> Pair(0, 0)
        isJsonPrimitiveValue(this) || isJsonPrimitiveLiteral(this) -> Pair(0, 0)
        else -> return empty
    }
    // Both ends must carry the quote. A lone opening quote leaves the offsets untouched.
    val enquoted = ds == 1 && de == -1
    val from = if (enquoted) ds else 0
    val end = endOffset + if (enquoted) de else 0
    // Example: a node "abc" spans 10..15 and the offset is 12, so ds=1 and de=-1. Then from=1 and
    // end=14, the prefix is text[1, 2) = a, and the selection is 11..14. The max keeps the range
    // from inverting.
    val value = text.subSequence(
        from,
        max(from, (min(offset, end) - startOffset).toInt())
    )
        .toString()
    return Selection(
        prefix = value,
        startOffset = startOffset + from,
        endOffset = end,
        enquoted = enquoted
    )

}

/**
 * Previous sibling that can provide a selection: skips error elements, stops at whitespace,
 * commas and opening brackets, and descends into a preceding property's last child.
 */
fun SyntaxNode.prevSiblingIfMeaningful(): SyntaxNode? =
    keyOfBrokenPropertyJustBefore() ?: prevSibling()?.let { prev ->
        when {
            // The search stops at whitespace, commas and opening brackets. It skips error
            // elements, and a property gives its last child.
            isWhiteSpace(prev) -> null

            isErrorElement(prev) -> prev.prevSiblingIfMeaningful()

            prev.type == JsonElementTypes.PROPERTY -> prev.lastChild()

            prev.type == JsonElementTypes.COMMA -> null

            prev.type == JsonElementTypes.L_BRACKET -> null

            prev.type == JsonElementTypes.L_CURLY -> null

            else -> prev
        }
    }

/**
 * The pair is (1 if the text starts with char, -1 if it ends with it). A single-character text
 * such as one quote matches both.
 */
private fun CharSequence.offsetsAtEnds(char: Char): Pair<Int, Int> =
    (if (firstOrNull() == char) 1 else 0) to (if (lastOrNull() == char) -1 else 0)

/**
 * True when this node follows a broken property whose key is just an opening quote.
 */
private fun SyntaxNode.isWhitespaceJustAfterUnclosedKey(): Boolean =
    keyOfBrokenPropertyJustBefore()?.let {
        // The broken key consists of nothing but an opening double quote.
        it.type == JsonElementTypes.STRING_LITERAL &&
                it.text.toString() == "\""
    } ?: false

/**
 * Returns the key only when the previous sibling is a property whose first child is followed
 * directly by an error element that is also its last child.
 */
private fun SyntaxNode.keyOfBrokenPropertyJustBefore(): SyntaxNode? =
    prevSibling()?.takeIf { it.type == JsonElementTypes.PROPERTY }
        ?.let { propNode ->
            propNode.firstChild()?.let { key ->
                key.nextSibling()?.takeIf { isErrorElement(it) && it == propNode.lastChild() }
                    ?.let { key }
            }
        }
