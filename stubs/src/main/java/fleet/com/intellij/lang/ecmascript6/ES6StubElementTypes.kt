// Stands in for the ES6StubElementTypes table of the maker's language support.
package fleet.com.intellij.lang.ecmascript6

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object ES6StubElementTypes {
  @JvmField val EXPORT_DECLARATION: IElementType = IElementType("EXPORT_DECLARATION", null)
  @JvmField val NAMED_IMPORTS: IElementType = IElementType("NAMED_IMPORTS", null)
  @JvmField val ES6_PROPERTY: IElementType = ES6ElementTypes.ES6_PROPERTY
}
