/*
 * Handles Enter inside a block written on one line, as judged by isEnterInSingleLineBlock on the
 * leaf at the caret. It runs the legacy Enter handler, then looks up the leaf at the caret again
 * in the fresh tree and passes it to postPorcessEnterInBlock.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.lang.typingAssist.legacyEnterHandler

internal object CSharpTypingAssistsCsharpTypingAssistsClosure1x5 : (TypingAssistBuilder.Enter) -> Unit {
  override fun invoke(enter: TypingAssistBuilder.Enter) {
    enter.selectionFilter = enter.onlyCaret // filter out any selection before running handler
    enter.handler { _: TypingAssistArgument ->
      val ast = getActualAST()
      val element = ast?.root()?.leafByOffset(currentCaret.offset)
      if (element == null) {
        return@handler enter.continuePropagation
      }
      // Any other position is left untouched for later handlers.
      if (!isEnterInSingleLineBlock(element)) {
        return@handler enter.continuePropagation
      }
      legacyEnterHandler()
      // The tree is re-read because the legacy handler has already edited the text.
      getActualAST()?.root()?.leafByOffset(currentCaret.offset)?.let {
        postPorcessEnterInBlock(it)
      }
      // The key is consumed even if no leaf is found after the edit.
      enter.stopPropagation
    }
  }

}
