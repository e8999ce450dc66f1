/*
 * Handles Enter after an unfinished statement that needs indenting. The check runs on the leaf at
 * the caret. On a match, the legacy Enter handler runs first. The tree is then read again at the
 * new caret so postProcessEnterInUndoneStatement sees the edited text.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.lang.typingAssist.legacyEnterHandler
import fleet.plugins.dotnet.frontend.features.psi.isAfterUndoneStatementThatNeedToBeIndented

internal object CSharpTypingAssistsCsharpTypingAssistsClosure1x4 : (TypingAssistBuilder.Enter) -> Unit {
  override fun invoke(enter: TypingAssistBuilder.Enter) {
    enter.selectionFilter = enter.onlyCaret // filter out any selection before running handler
    enter.handler { _: TypingAssistArgument ->
      val ast = getActualAST()
      val element = ast?.root()?.leafByOffset(currentCaret.offset)
      // With no leaf or no match, nothing is edited and other handlers get the key.
      if (element == null || !element.isAfterUndoneStatementThatNeedToBeIndented())
        return@handler enter.continuePropagation
      legacyEnterHandler()
      // The AST is fetched again here instead of reusing the earlier one, because the legacy
      // handler has already changed the text and moved the caret.
      getActualAST()?.root()?.leafByOffset(currentCaret.offset)?.let {
        postProcessEnterInUndoneStatement(it)
      }
      // Propagation stops even when no leaf is found after the edit.
      enter.stopPropagation
    }
  }

}
