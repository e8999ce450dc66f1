/*
 * Counts both C-style block comments and doc comments as whole comments for the shared
 * Enter-in-comment handling, which is built with the doc comment type. Any other element falls
 * back to the base lookup.
 */
package fleet.language.javascript.typingHandlers

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.frontend.JavaLikeEnterInMultilineCommentHandler

internal object JSEnterInMultilineCommentHandler : JavaLikeEnterInMultilineCommentHandler(JSTokenTypes.DOC_COMMENT) {
  override fun getWholeComment(element: SyntaxNode): SyntaxNode? {
    return when (element.type) {
      JSTokenTypes.C_STYLE_COMMENT -> element
      JSTokenTypes.DOC_COMMENT -> element
      else -> super.getWholeComment(element)
    }
  }
}
