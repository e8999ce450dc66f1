package fleet.language.kotlin

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/** Comments of Kotlin: `//` lines, `/* */` blocks and `/** */` KDoc. */
class KotlinCommenter : CodeDocumentationAwareCommenter<IElementType> {
  override val documentationCommentTokenType: IElementType = KtTokens.DOC_COMMENT

  override val documentationCommentPrefix: String = "/**"

  override val documentationCommentLinePrefix: String = "*"

  override val documentationCommentSuffix: String = "*/"

  override fun isDocumentationComment(element: SyntaxNode?): Boolean = element?.type == KtTokens.DOC_COMMENT

  override val lineCommentPrefix: String = "//"

  override val blockCommentPrefix: String = "/*"

  override val blockCommentSuffix: String = "*/"

  override var commentedBlockCommentPrefix: String? = null

  override var commentedBlockCommentSuffix: String? = null

  override val lineCommentTokenType: IElementType = KtTokens.EOL_COMMENT

  override val blockCommentTokenType: IElementType = KtTokens.BLOCK_COMMENT
}
