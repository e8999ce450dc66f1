// Stands in for the ES6ElementTypes table of the maker's language support.
package fleet.com.intellij.lang.ecmascript6

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object ES6ElementTypes {
  @JvmField val STATIC_BLOCK: IElementType = IElementType("STATIC_BLOCK", null)
  @JvmField val ES6_PROPERTY: IElementType = IElementType("ES6_PROPERTY", null)
  @JvmField val CLASS: IElementType = IElementType("CLASS", null)
}
