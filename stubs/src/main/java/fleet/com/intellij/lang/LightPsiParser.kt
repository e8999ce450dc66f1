// Stands in for the light parser interface of the maker's platform.
package fleet.com.intellij.lang

import fleet.com.intellij.psi.tree.IElementType

/** A parser that marks the tree of [root] on a builder without building nodes itself. */
interface LightPsiParser {
  fun parseLight(root: IElementType, builder: PsiBuilder)
}
