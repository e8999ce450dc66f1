// Stands in for the VgoTokenTypes table of the maker's language support.
package fleet.com.goide.vgo.mod

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object VgoTokenTypes {
  @JvmField val COMMENT: IElementType = IElementType("COMMENT", null)
}
