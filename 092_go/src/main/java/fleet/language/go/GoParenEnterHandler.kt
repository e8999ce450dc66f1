package fleet.language.go

import fleet.com.goide.GoTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter

/**
 * Enter handling for Go parentheses, limited to parens that follow a paren-block keyword; all
 * other parens are left to the handler's default behavior.
 */
class GoParenEnterHandler : BraceHandlerAdapter(GoTypes.LPAREN, GoTypes.RPAREN) {
  /**
   * A missing previous sibling or a non-IElementType type yields null, which the keyword set never
   * contains, so the check fails.
   */
  override fun isApplicable(left: SyntaxNode, right: SyntaxNode): Boolean {
    // Only parens opened right after a paren-block keyword get the block-style enter handling
    return super.isApplicable(left, right) &&
           PAREN_BLOCK_KEYWORDS.contains(left.prevNonWhitespaceSibling()?.type as? IElementType)
  }
}
