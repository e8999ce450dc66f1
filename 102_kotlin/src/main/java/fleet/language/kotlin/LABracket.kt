/*
 * Decides whether typing "<" in Kotlin should offer a closing ">": shouldSuggestClosing judges the
 * element just before the typed position, and isAllowedNode limits which token types may stand
 * between the brackets.
 */
package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.LAngleBraceNodeAspect
import fleet.frontend.lang.aspects.nextSiblingSkipWhitespaces
import fleet.language.kotlin.navigator.typeAsIElementType
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

internal object LABracket : LAngleBraceNodeAspect(KtTokens.LT, KtTokens.GT) {

  override fun shouldSuggestClosing(
    prevElement: SyntaxNode,
    offset: Long,
  ): Boolean = when (prevElement.type) {
    // After "fun" the bracket opens type parameters, as in "fun <T>".
    KtTokens.FUN_KEYWORD -> true
    KtTokens.IDENTIFIER -> {
      val nextElement = prevElement.nextSiblingSkipWhitespaces(wsMap)
      val nextElementType = nextElement?.type
      // An operator reference following the identifier means "<" is read as an operator, so no
      // pair is offered.
      if (nextElementType == KtNodeTypes.OPERATION_REFERENCE) {
        false
      }
      else if (nextElementType == KtNodeTypes.TYPE_PARAMETER_LIST || nextElementType == KtNodeTypes.TYPE_ARGUMENT_LIST) {
        true
      }
      else if (prevElement.parent()?.type == KtNodeTypes.CALL_EXPRESSION) {
        true
      }
      else {
        // Only when the identifier ends right at the typed position
        prevElement.endOffset == offset
      }
    }
    else -> false
  }


  override fun isAllowedNode(walker: SyntaxNode): Boolean = walker.typeAsIElementType in TYPE_TOKENS_INSIDE_ANGLE_BRACKETS
}
