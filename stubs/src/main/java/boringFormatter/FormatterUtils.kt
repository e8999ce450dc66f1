// Stands in for the line helpers of the maker's rule-based formatter library.
package boringFormatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

object FormatterUtils {
  /** The indents the lines of [lines] have now in [text]. */
  fun originIndents(text: TextContent, lines: LongRange): MutableList<String> =
    lines.mapTo(ArrayList()) { line -> text.line(line).content.takeWhile { it == ' ' || it == '\t' }.toString() }

  /**
   * The first line whose indent [node] governs: the line where it starts when it is the first thing on that line
   * and [includeStartLine], else the next line.
   */
  fun firstApplyingLineOfRegion(includeStartLine: Boolean, text: TextContent, node: SyntaxNode): Long {
    val line = text.lineAtCharOffset(node.startOffset)
    val startsLine = text.subSequence(line.startOffset, node.startOffset).isBlank()
    return if (includeStartLine && startsLine) line.lineNumber else line.lineNumber + 1
  }

  /** The last line that starts inside [node]: the line where it ends when [includeEndLine], else the one before. */
  fun lastApplyingLineOfRegion(includeEndLine: Boolean, text: TextContent, node: SyntaxNode): Long {
    val line = text.lineNumberAtCharOffset(node.endOffset)
    return if (includeEndLine) line else line - 1
  }
}
