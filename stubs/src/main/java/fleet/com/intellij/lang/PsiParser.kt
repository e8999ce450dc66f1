// Stands in for the parser interface of the maker's platform.
package fleet.com.intellij.lang

import fleet.com.intellij.psi.tree.IElementType

interface PsiParser {
  fun parse(root: IElementType, builder: PsiBuilder): ASTNode
}
