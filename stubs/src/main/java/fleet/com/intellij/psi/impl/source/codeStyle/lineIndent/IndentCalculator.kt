// Stands in for the indent calculator of the maker's line indent providers.
package fleet.com.intellij.psi.impl.source.codeStyle.lineIndent

import fleet.com.intellij.formatting.Indent
import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.codeStyle.IndentOptions
import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition

/**
 * Works out an indent string: the indent of the line holding the base offset (found from the
 * current position by [baseLineOffset]) plus [indent].
 */
class IndentCalculator(
  private val text: CharSequence,
  private val options: IndentOptions,
  private val indent: Indent,
  private val baseLineOffset: (SemanticEditorPosition) -> Int,
) {
  /** The indent for the line at [currPosition], or null when no base line is found. */
  fun getIndentString(language: Language?, currPosition: SemanticEditorPosition): String? {
    val offset = baseLineOffset(currPosition)
    if (offset < 0) return null
    var lineStart = minOf(offset, text.length)
    while (lineStart > 0 && text[lineStart - 1] != '\n') lineStart--
    var indentEnd = lineStart
    while (indentEnd < text.length && (text[indentEnd] == ' ' || text[indentEnd] == '\t')) indentEnd++
    val base = text.subSequence(lineStart, indentEnd).toString()
    val extra = when (indent.type) {
      Indent.Type.NONE, Indent.Type.LABEL -> 0
      Indent.Type.NORMAL -> options.indentSize
      Indent.Type.CONTINUATION -> options.continuationIndentSize
      Indent.Type.SPACES -> indent.spaces
    }
    if (extra <= 0) return base
    return base + if (options.useTabs && options.tabSize > 0 && indent.type != Indent.Type.SPACES)
      "\t".repeat(extra / options.tabSize) + " ".repeat(extra % options.tabSize)
    else " ".repeat(extra)
  }
}
