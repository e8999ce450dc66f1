/*
 * Helpers for the sequence-item Enter handlers: the dash text, the "- " prefix inserted for a new
 * item, a content test for sequence items, sibling skipping and whitespace stripping.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.yaml.YAMLElementTypes

import kotlin.sequences.Sequence

const val EMPTY_SEQUENCE_ITEM_TEXT = "-"
const val PRECOOKED_LIST_ITEM_PREFIX = "$EMPTY_SEQUENCE_ITEM_TEXT "

// A sequence item holding more than the bare dash
private val SyntaxNode?.isNonEmptySequenceItem
  get() = this != null && type == YAMLElementTypes.SEQUENCE_ITEM &&
          text.dropWhitespaces().length != EMPTY_SEQUENCE_ITEM_TEXT.length

/**
 * The JvmName keeps this function from clashing with the JVM getter of the property above, which
 * has the same name and receiver.
 */
@JvmName("isNonEmptySequenceItemOf")
internal fun SyntaxNode?.isNonEmptySequenceItem(): Boolean = isNonEmptySequenceItem


/**
 * Returns null when the sequence is empty or holds only blank nodes.
 */
fun Sequence<SyntaxNode>.firstCodeLikeSiblingOrNull(skipEOL: Boolean = true): SyntaxNode? =
  dropWhile {
    YamlParserSpecific.isSpace(it) || (skipEOL && YamlParserSpecific.isNewLine(it))
  }.firstOrNull()

/**
 * Only space, tab and newline are removed. So "- a" becomes "-a", length 2, which counts as
 * non-empty, while "-  " becomes "-", length 1, which counts as empty.
 */
fun CharSequence.dropWhitespaces(): String = filterNot { it in charArrayOf(' ', '\t', '\n') }.toString()

@JvmName("dropWhitespacesOf")
fun dropWhitespaces(text: CharSequence): String = text.dropWhitespaces()

/**
 * True only when this node's parent is a text, quoted or plain scalar and that scalar's parent is
 * a non-empty sequence item.
 */
internal fun SyntaxNode?.childOfClosedSequenceItem(): Boolean {
  this ?: return false
  val parent = this.parent() ?: return false
  val isSuitableScalar = parent.type.let {
    it == YAMLElementTypes.SCALAR_TEXT_VALUE || it == YAMLElementTypes.SCALAR_QUOTED_STRING || it == YAMLElementTypes.SCALAR_PLAIN_VALUE
  }
  val sequenceItem = parent.parent()
  return isSuitableScalar && sequenceItem.isNonEmptySequenceItem
}
