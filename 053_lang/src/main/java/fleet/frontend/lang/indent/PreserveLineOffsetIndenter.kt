package fleet.frontend.lang.indent

import andel.leadingWhitespace
import andel.text.Text
import andel.text.textLineAtOffset
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.Indent
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode

/**
 * Indenter that knows no syntax: a new line takes the indent of the line above it, and an existing
 * line keeps the indent it has.
 */
object PreserveLineOffsetIndenter : Indenter {
  override fun indent(offset: Long, root: SyntaxNode, text: Text, path: FileAddress?, settings: TypingSettings, mode: IndentingMode): Indent =
    indent(offset, text, mode)

  /** The same, without a syntax tree. */
  fun indent(offset: Long, text: Text, mode: IndentingMode): Indent {
    val line = text.view().textLineAtOffset(offset.toInt())
    val source = if (mode == IndentingMode.ADJUST_ON_ENTER && line.lineNumber > 0) line.prev() else line
    return Indent(source.leadingWhitespace())
  }
}
