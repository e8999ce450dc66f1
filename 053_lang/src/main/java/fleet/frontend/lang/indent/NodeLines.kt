package fleet.frontend.lang.indent

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset

/** The number of the line [node] starts on. */
fun nodeStartLine(node: SyntaxNode, text: Text): Long = text.view().lineAt(node.startOffset).line

/**
 * The leaf at the first non-blank char of line [line] of [text], in the tree of [root]; null for a blank line, and for
 * the line before the first, which callers ask for as the line above line 0 (Python's indenter at the end of a file).
 */
fun nodeStartingFromTheLine(line: Long, root: SyntaxNode, text: Text): SyntaxNode? {
  if (line < 0) return null
  val view = text.view()
  val chars = view.charSequence()
  var offset = view.lineStartOffset(line)
  val end = view.lineEndOffset(line)
  while (offset < end && chars[offset.toInt()].let { it == ' ' || it == '\t' }) offset++
  if (offset >= end) return null
  return root.leafByOffset(offset)
}
