package fleet.frontend.lang

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.TypingSettings

/** An indenter that computes the indents of a range of lines at once; one line is a range of one. */
abstract class RangeIndenter : Indenter {
  /** The indents of the lines [lineNumbers], as (line, indent) pairs; lines it has no indent for are left out. */
  abstract fun indentRange(lineNumbers: LongRange, root: SyntaxNode, text: Text, path: FileAddress?, settings: TypingSettings): List<Pair<Long, Indent>>

  /** The indent of the line [lineNumber]. */
  open fun indentNewLine(lineNumber: Long, root: SyntaxNode, text: Text, path: FileAddress?, settings: TypingSettings): Indent? =
    indentRange(lineNumber..lineNumber, root, text, path, settings).firstOrNull()?.second

  override fun indent(offset: Long, root: SyntaxNode, text: Text, path: FileAddress?, settings: TypingSettings, mode: IndentingMode): Indent? =
    indentNewLine(text.view().lineAt(offset).line.toLong(), root, text, path, settings)
}
