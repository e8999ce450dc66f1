/*
 * Splits a Go struct tag of the form `json:"name..."` into separate highlighting tokens. The
 * backtick quotes, the json key, the colon, the quoted field name and the rest of the tag can then
 * be colored separately. A node whose text has no match gets no tokens.
 */
package fleet.language.go

import fleet.com.goide.GoLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.common.HighlightingNodeExtender
import fleet.lang.intellij.common.HighlightingToken

class GoJsonAssocNodeExtender : HighlightingNodeExtender {
  companion object {
    val FIELD_LEN = "json".length
    val JSON_LABEL = IElementType("JSON_LABEL", GoLanguage)
    val JSON_DELIM = IElementType("JSON_DELIM", GoLanguage)
    val JSON_FIELD_ASSOC = IElementType("JSON_FIELD_ASSOC", GoLanguage)
    val RAW_OMIT_SEQUENCE = IElementType("RAW_OMIT_SEQUENCE", GoLanguage)

    val RAW_STRING_QUOTE = IElementType("RAW_STRING_QUOTE", GoLanguage)

    /**
     * Group 1 captures the field name of letters, digits and underscores, which must be followed
     * by a quote or a comma.
     */
    private val jsonLabelPattern = Regex("`json:\"([a-zA-Z0-9_]+)[\",][^`]*`")
  }

  /**
   * For example, the text `json:"id,omitempty"` at startOffset 0 has group 1 at indices 7..8. The
   * field token then spans offsets 6..9, and the remainder token starts at 9 and stops one before
   * the closing backtick.
   */
  override fun extend(node: SyntaxNode): List<HighlightingToken> {
    val match = jsonLabelPattern.find(node.text)
    val labelMatch = match?.groups?.get(1) ?: return emptyList()

    // Splits a `json:"..."` struct tag into quote, key, delimiter, field name, remainder and closing quote tokens
    return listOf(
      HighlightingToken(RAW_STRING_QUOTE, "`", start = node.startOffset, end = node.startOffset + 1),
      HighlightingToken(JSON_LABEL, "json", start = node.startOffset + 1, end = node.startOffset + FIELD_LEN + 1),
      HighlightingToken(JSON_DELIM, ":", start = node.startOffset + FIELD_LEN + 1, end = node.startOffset + FIELD_LEN + 2),
      HighlightingToken(JSON_FIELD_ASSOC, "\"${labelMatch.value}\"", start = node.startOffset + FIELD_LEN + 2, end = node.startOffset + labelMatch.range.last + 1),
      HighlightingToken(RAW_OMIT_SEQUENCE, node.text.subSequence(labelMatch.range.last + 1, node.text.length).toString(), start = node.startOffset + labelMatch.range.last + 1, end = node.endOffset - 1),
      HighlightingToken(RAW_STRING_QUOTE, "`", start = node.endOffset - 1, end = node.endOffset),
    )
  }
}
