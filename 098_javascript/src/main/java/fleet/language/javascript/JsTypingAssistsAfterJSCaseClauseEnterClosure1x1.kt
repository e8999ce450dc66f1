/*
 * Enter assist for a line ending in the colon of a switch case clause. It looks up the leaf just
 * before the whitespace counted at the caret, and if that leaf is a colon whose parent is a case
 * clause, it re-indents the colon's line in ADJUST_EXISTING_LINE mode. It then performs the enter
 * through the document's indenter and stops propagation. In every other case, including a missing
 * AST, it lets other enter assists run.
 */
package fleet.language.javascript

import andel.editor.TransientEditor
import andel.leadingWhiteSpaceAtOffset

import fleet.ast.getActualAST
import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.enterHandler.performEnterWithIndenter
import fleet.frontend.lang.indent.indenter

internal class JsTypingAssistsAfterJSCaseClauseEnterClosure1x1(val enter: TypingAssistBuilder.Enter): suspend (TransientEditor, TypingAssistArgument) -> TypingAssistPropagationResult {
  override suspend operator fun invoke(editor: TransientEditor, argument: TypingAssistArgument): TypingAssistPropagationResult {
    val root = editor.getActualAST()?.root() ?: return enter.continuePropagation
    val document = editor.document
    val text = document.text
    val offset = editor.currentCaret.offset
    val wsOnCurrentLine = leadingWhiteSpaceAtOffset(text.view(), offset.toInt())
    val caseClauseElement = with(root) { root.leafByOffset(offset - wsOnCurrentLine - 1) } ?: return enter.continuePropagation
    if (caseClauseElement.type != JSTokenTypes.COLON) return enter.continuePropagation
    val colon = caseClauseElement
    if (colon.parent()?.type != JSElementTypes.CASE_CLAUSE) return enter.continuePropagation
    // Fixing the case line's indent first lets the enter that follows indent relative to the
    // adjusted line.
    editor.indentLine(colon.startOffset, IndentingMode.ADJUST_EXISTING_LINE)
    val indenter = document.indenter
    performEnterWithIndenter(editor, indenter)
    return enter.stopPropagation
  }
}
