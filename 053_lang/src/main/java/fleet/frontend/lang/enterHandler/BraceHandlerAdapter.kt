package fleet.frontend.lang.enterHandler

import andel.editor.MutableDocument
import andel.editor.TransientEditor
import andel.editor.moveCaret
import andel.operation.Operation
import andel.text.charSequence
import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.editorconfig.IndentStyle
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.typingSettings
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode

/**
 * Enter between a pair of braces ([lBrace] and [rBrace] token types, only whitespace between them
 * and the caret): the caret goes on an indented line of its own and the closing brace on the next.
 */
open class BraceHandlerAdapter(val lBrace: Any, val rBrace: Any) : EnterHandlerAdapter() {
  /** Whether [left] and [right], the leaves around the caret, are the pair this handler is for. */
  open fun isApplicable(left: SyntaxNode, right: SyntaxNode): Boolean = left.type == lBrace && right.type == rBrace

  /**
   * The indenter of the lines this handler makes; with none, the caret line gets the indent of the
   * brace's line plus one step (a tab in a file indented with tabs, else the file's indent size) and the closing brace
   * the indent of the brace's line.
   */
  open fun indenter(document: MutableDocument): Indenter? = null

  /** Runs before Enter when the handler applies; languages mend their text here. */
  open suspend fun TransientEditor.preprocessAdvancedMatch(left: SyntaxNode, right: SyntaxNode) {}

  override suspend fun TransientEditor.doPreprocess(): Boolean {
    val root = getActualAST()?.root() ?: return false
    val text = document.text.view().charSequence()
    val offset = currentCaret.offset.toInt()
    var before = offset
    while (before > 0 && text[before - 1].let { it == ' ' || it == '\t' }) before--
    var after = offset
    while (after < text.length && text[after].let { it == ' ' || it == '\t' }) after++
    val left = root.leafByOffset((before - 1).toLong()) ?: return false
    val right = root.leafByOffset(after.toLong()) ?: return false
    if (!isApplicable(left, right)) return false
    preprocessAdvancedMatch(left, right)
    return true
  }

  /** After Enter the caret stands before the closing brace: the brace moves to a line of its own, both lines indented. */
  override suspend fun TransientEditor.doPostprocess() {
    val offset = currentCaret.offset
    val view = document.text.view()
    val caretLine = view.lineAt(offset).line
    val base = if (caretLine > 0) leadingWhitespace(view.textLine(caretLine - 1).text) else ""
    document.edit(Operation.insertAt(offset, "\n", document.text.charCount))
    moveCaret(offset)
    val step = if (base.contains('\t') || document.typingSettings.indentStyle(document.fileAddress) == IndentStyle.Tab) "\t"
               else " ".repeat(document.typingSettings.indentSize(document.fileAddress))
    setLineIndent(caretLine + 1, base, IndentingMode.ADJUST_EXISTING_LINE)
    val caretIndent = setLineIndent(caretLine, base + step, IndentingMode.ADJUST_ON_ENTER)
    moveCaret(document.text.view().lineStartOffset(caretLine) + caretIndent.length)
  }

  /** Sets the leading whitespace of line [line]: the indenter's indent, or [fallback] without one. */
  private suspend fun TransientEditor.setLineIndent(line: Long, fallback: String, mode: IndentingMode): String {
    val mutableDocument = document
    val text = mutableDocument.text
    val lineStart = text.view().lineStartOffset(line)
    val indent = indenter(mutableDocument)?.let { indenter ->
      getActualAST()?.root()?.let { root ->
        indenter.indent(lineStart, root, text, mutableDocument.fileAddress, mutableDocument.typingSettings, mode)?.indent
      }
    } ?: fallback
    val oldIndent = leadingWhitespace(text.view().textLine(line).text)
    mutableDocument.edit(Operation.replaceAt(lineStart, oldIndent, indent, text.charCount))
    return indent
  }

  private fun leadingWhitespace(line: CharSequence): String = line.takeWhile { it == ' ' || it == '\t' }.toString()
}
