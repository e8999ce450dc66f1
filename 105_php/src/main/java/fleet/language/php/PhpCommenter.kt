package fleet.language.php

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter

class PhpCommenter : CodeDocumentationAwareCommenter<IElementType> {
  override val documentationCommentTokenType: IElementType = PhpDocElementTypes.DOC_COMMENT

  override val documentationCommentPrefix: String = "/**"

  override val documentationCommentLinePrefix: String = "*"

  override val documentationCommentSuffix: String = "*/"

  /**
   * A null element gives false, because the safe call yields null and null never equals
   * DOC_COMMENT; the test uses the same type as documentationCommentTokenType.
   */
  override fun isDocumentationComment(element: SyntaxNode?): Boolean {
    return element?.type == PhpDocElementTypes.DOC_COMMENT
  }

  override val lineCommentPrefix: String = "//"

  override val blockCommentPrefix: String = "/*"

  override val blockCommentSuffix: String = "*/"

  override var commentedBlockCommentPrefix: String? = null

  override var commentedBlockCommentSuffix: String? = null

  override val lineCommentTokenType: IElementType = PhpTokenTypes.LINE_COMMENT

  override val blockCommentTokenType: IElementType = PhpTokenTypes.C_STYLE_COMMENT
}
