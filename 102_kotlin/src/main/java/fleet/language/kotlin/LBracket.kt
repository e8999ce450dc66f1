/*
 * Offers a closing "]" for "[" only in an index access such as "a[" or in a collection literal;
 * under any other parent nothing is suggested.
 */
package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

import elnovia.model.components.editor.SuggestClosing

internal object LBracket : KotlinBrace(KtTokens.LBRACKET, KtTokens.RBRACKET, false) {
  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    val parent = syntaxNode.parent()
    return when (parent?.type) {
      KtNodeTypes.INDICES -> super.shouldSuggestClosing(syntaxNode)
      KtNodeTypes.COLLECTION_LITERAL_EXPRESSION -> {
        val prevSibling = parent.prevSibling()
        // A collection literal whose previous sibling is "{" gets no closing bracket, while other
        // literals fall back to the default.
        if (prevSibling?.type == KtTokens.LBRACE) {
          SuggestClosing.None
        }
        else super.shouldSuggestClosing(syntaxNode)
      }
      else -> SuggestClosing.None
    }
  }
}
