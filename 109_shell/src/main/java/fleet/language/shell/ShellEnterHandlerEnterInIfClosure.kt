package fleet.language.shell

import andel.editor.insertBeforeCaret
import fleet.ast.getActualAST
import fleet.com.intellij.sh.ShTypes
import fleet.com.intellij.sh.lexer.ShTokenTypes
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistBuilder

/**
 * Enter handler that completes `if` blocks: it adds ` then` after a closed `if` header that has none
 * and a `fi` line when the block has none, then consumes the key.
 */
internal object ShellEnterHandlerEnterInIfClosure : (TypingAssistBuilder.Enter) -> Unit {
  override fun invoke(ifEnter: TypingAssistBuilder.Enter) {
    ifEnter.handler { _ ->
      val editor = this
      val ast = editor.getActualAST() ?: return@handler ifEnter.continuePropagation
      val spacesStepBack = editor.calculateStepBackIndex(ast)
      val leafAtTheCaret = ast.root().leafByOffset(editor.currentCaret.offset - spacesStepBack)
                           ?: return@handler ifEnter.continuePropagation
      // The innermost node that starts with the `if` keyword is the if command around the caret.
      val ifCommand = leafAtTheCaret.ancestors().firstOrNull { it.firstChild()?.type == ShTokenTypes.IF }
                      ?: return@handler ifEnter.continuePropagation
      if (ifCommand.children().any { it.type == ShTokenTypes.FI }) return@handler ifEnter.continuePropagation
      if (!editor.isInRangeForTypingAssist(editor.currentCaret.offset, ifCommand, 1)) return@handler ifEnter.continuePropagation
      if (ifCommand.children().none { it.type == ShTypes.THEN_CLAUSE }) {
        if (!isPreviousExpressionClosed(leafAtTheCaret)) return@handler ifEnter.continuePropagation
        editor.insertBeforeCaret(" $THEN")
      }
      val actualAst = editor.getActualAST() ?: return@handler ifEnter.continuePropagation
      editor.insertTextOnNextLineAfterCaret(actualAst, FI)
      editor.insertIndentedNewLine()
      return@handler ifEnter.stopPropagation
    }
  }
}
