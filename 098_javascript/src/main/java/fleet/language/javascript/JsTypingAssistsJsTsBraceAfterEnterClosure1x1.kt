/*
 * When Enter is pressed after a `{`, this closure reads the token before the whitespace to the
 * left of the caret and the token after the whitespace to its right. If they are `{` and `}`, it
 * reshapes the text between them and runs the indenter's enter. Otherwise it may insert a `}`
 * after an expression statement that is followed by a parse error. It returns stopPropagation only
 * after it has edited the document. Every other case returns continuePropagation and leaves the
 * text unchanged, so later Enter assists can handle it.
 */
package fleet.language.javascript

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.editor.moveCarets
import andel.leadingWhiteSpaceAtOffset
import andel.operation.Operation
import andel.trailingWhiteSpaceAtOffset
import fleet.ast.getActualAST
import fleet.com.intellij.lang.javascript.JSElementTypes.EXPRESSION_STATEMENT
import fleet.com.intellij.lang.javascript.JSTokenTypes.LBRACE
import fleet.com.intellij.lang.javascript.JSTokenTypes.RBRACE
import fleet.com.intellij.lang.javascript.JSTokenTypes.WHITE_SPACE
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.next
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.enterHandler.performEnterWithIndenter
import fleet.frontend.lang.indent.getIndenter

/**
 * Enter after `{`: between `{` and `}` the whitespace is replaced by a line break before the enter is performed;
 * otherwise, when the following expression statement runs into an error, the missing `}` is inserted.
 */
internal class JsTypingAssistsJsTsBraceAfterEnterClosure1x1(private val enter: TypingAssistBuilder.Enter) :
  suspend (TransientEditor, TypingAssistArgument) -> TypingAssistPropagationResult {

  override suspend fun invoke(editor: TransientEditor, argument: TypingAssistArgument): TypingAssistPropagationResult {
    // Without a parsed tree the braces cannot be found, so the next assist handles the Enter.
    val root = editor.getActualAST()?.root() ?: return enter.continuePropagation
    val rope = editor.document.text.view()
    // For `{  |  }` with `{` at 0 and the caret at 3, leadingWs is 2 and trailingWs is 2, so
    // afterLeftBrace is 1. The leaves at 0 and 5 are then `{` and `}`.
    val (lbrace: SyntaxNode, rbrace: SyntaxNode) = run {
      val leadingWs = rope.leadingWhiteSpaceAtOffset(editor.currentCaret.offset.toInt())
      val trailingWs = rope.trailingWhiteSpaceAtOffset(editor.currentCaret.offset.toInt())
      val afterLeftBrace = editor.currentCaret.offset - leadingWs
      val lBraceToken = root.leafByOffset(afterLeftBrace - 1) ?: return enter.continuePropagation
      val rBraceToken = root.leafByOffset(editor.currentCaret.offset + trailingWs) ?: return enter.continuePropagation
      lBraceToken to rBraceToken
    }
    // Nothing happens unless the token before the caret is `{`.
    if (lbrace.type != LBRACE) return enter.continuePropagation
    if (rbrace.type == RBRACE) {
      val leadingWs = rope.leadingWhiteSpaceAtOffset(editor.currentCaret.offset.toInt())
      val trailingWs = rope.trailingWhiteSpaceAtOffset(editor.currentCaret.offset.toInt())
      val afterLeftBrace = editor.currentCaret.offset - leadingWs
      // All whitespace between the braces becomes one line break. In the example, offsets 1 to 5
      // are replaced by "\n", so `}` moves to the next line.
      editor.document.edit(Operation.replaceAt(afterLeftBrace,
                                               rope.string(afterLeftBrace.toInt(), editor.currentCaret.offset.toInt() + trailingWs),
                                               "\n",
                                               rope.charCount))
      // The caret goes right after `{` and before the new line break, so the enter below opens an
      // empty line between the braces.
      editor.moveCarets(listOf(editor.currentCaret.move(CaretPosition(afterLeftBrace))))
      // Offset afterLeftBrace + 1 is the start of the line that now holds `}`, and that line is
      // reindented.
      indentLine(editor, editor.currentCaret.offset + 1, IndentingMode.ADJUST_ON_ENTER)
      val indenter = editor.document.getIndenter()
      performEnterWithIndenter(editor, indenter)
      return enter.stopPropagation
    }
    // Here the token after the caret is not `}`, and it must lie inside an expression statement.
    val statement = rbrace.parentOfType(EXPRESSION_STATEMENT) ?: return enter.continuePropagation
    var next: SyntaxNode? = statement.nextSibling()
    var nextRBrace: SyntaxNode? = null
    // The loop skips whitespace and `}` nodes after the statement and keeps the first `}` it
    // meets.
    while (next?.type == WHITE_SPACE || next?.type == RBRACE) {
      if (nextRBrace == null && next?.type == RBRACE) nextRBrace = next
      next = next?.next()
    }
    // The first node after that run must carry a parse error, or nothing is inserted.
    next = next?.takeIf { it.errorMessage != null } ?: return enter.continuePropagation
    // If a `}` was found, "}\n" goes before it. Otherwise "\n}" goes before the erroneous node.
    val insertBefore = nextRBrace ?: next
    val rbraceOffset = insertBefore.startOffset
    editor.document.edit(Operation.insertAt(rbraceOffset,
                                            if (nextRBrace != null) "}\n" else "\n}",
                                            editor.document.text.charCount))
    // With "}\n" the new brace starts at the insertion offset. With "\n}" it sits one character
    // later, on the next line, so the offset given to indentLine points at that brace's line.
    indentLine(editor, insertBefore.startOffset + if (nextRBrace != null) 0 else 1, IndentingMode.ADJUST_ON_ENTER)
    val indenter = editor.document.getIndenter()
    // After the brace is inserted, the enter itself still runs at the caret.
    performEnterWithIndenter(editor, indenter)
    return enter.stopPropagation
  }
}
