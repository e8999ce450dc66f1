// Stands in for the SCSSTokenTypes table of the maker's language support.
package fleet.org.jetbrains.plugins.scss.lexer

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object SCSSTokenTypes {
  @JvmField val COMMENT: IElementType = IElementType("COMMENT", null)
}
