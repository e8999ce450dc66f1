/*
 * Supplies the Java rule for finding the whole comment around a node when Enter is pressed in a
 * multiline comment. A C-style comment token is its own whole comment, and any other node is
 * passed to the base class, which is given the doc-comment type.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaDocElementType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.frontend.JavaLikeEnterInMultilineCommentHandler

class JavaEnterInMultilineCommentHandler :
  JavaLikeEnterInMultilineCommentHandler(JavaDocElementType.DOC_COMMENT) {

  override fun getWholeComment(element: SyntaxNode): SyntaxNode? =
    if ((element.type as? IElementType) == JavaTokenType.C_STYLE_COMMENT) {
      element
    }
    else {
      super.getWholeComment(element)
    }

}
