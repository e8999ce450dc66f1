package fleet.language.kotlin

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.frontend.JavaLikeEnterInMultilineCommentHandler
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/**
 * Handles Enter inside Kotlin block comments and KDoc comments (a KDoc comment is one DOC_COMMENT leaf of the Kotlin
 * lexer, as the Kotlin commenter and indenter take it).
 */
class KotlinEnterInMultilineCommentHandler : JavaLikeEnterInMultilineCommentHandler(KtTokens.DOC_COMMENT) {
  override fun getWholeComment(element: SyntaxNode): SyntaxNode? =
    if ((element.type as? IElementType) == KtTokens.BLOCK_COMMENT) {
      element
    }
    else {
      super.getWholeComment(element)
    }
}
