/*
 * Handles Enter when the caret sits inside a regular or interpolated C# string literal. It keeps
 * only the caret, finds the leaf token under it and picks the opening quote by token type. It then
 * hands that leaf and quote to tryBreakString. Enter is consumed only when that call succeeds;
 * otherwise later handlers receive it.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.lang.typingAssist.tryBreakString
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal object CSharpTypingAssistsCsharpTypingAssistsClosure1x3 : (TypingAssistBuilder.Enter) -> Unit {
  override fun invoke(enter: TypingAssistBuilder.Enter) {
    enter.selectionFilter = enter.onlyCaret // filter out any selection before running handler
    enter.handler { _: TypingAssistArgument ->
      val ast = getActualAST()
      // Null when there is no AST or no leaf at the offset; a null type then falls to the else
      // branch.
      val element = ast?.root()?.leafByOffset(currentCaret.offset)

      val openQuoteSymbol: String =
        when (element?.type) {
          CSharpTokenType.STRING_LITERAL_REGULAR -> "\""
          // Every part of an interpolated string maps to the same "$\"" text. Token types not
          // listed here fall through to later handlers.
          CSharpTokenType.INTERPOLATED_STRING_REGULAR,
          CSharpTokenType.INTERPOLATED_STRING_REGULAR_START,
          CSharpTokenType.INTERPOLATED_STRING_REGULAR_MIDDLE,
          CSharpTokenType.INTERPOLATED_STRING_REGULAR_END -> "$\""
          else -> return@handler enter.continuePropagation
        }

      // A false result leaves the document to the next handler.
      if (tryBreakString(element, openQuoteSymbol)) {
        // We are done
        enter.stopPropagation
      }
      else enter.continuePropagation
    }
  }
}
