package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/**
 * Enter in an empty lambda body, after its `{` or after the `->` of its parameters and before its `}`:
 * the caret goes on an indented line of its own and the closing brace on the next.
 */
class KotlinEnterHandler : BraceHandlerAdapter(KtTokens.ARROW, KtTokens.RBRACE) {
  override fun isApplicable(left: SyntaxNode, right: SyntaxNode): Boolean =
    (left.type == KtTokens.LBRACE || left.type == KtTokens.ARROW) &&
    right.type == KtTokens.RBRACE &&
    left.parent()?.type == KtNodeTypes.FUNCTION_LITERAL
}
