// Stands in for the LessStubElementTypes table of the maker's language support.
package fleet.org.jetbrains.plugins.less

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object LessStubElementTypes {
  @JvmField val LESS_VARIABLE_DECLARATION: IElementType = IElementType("LESS_VARIABLE_DECLARATION", null)
  @JvmField val LESS_MIXIN: IElementType = IElementType("LESS_MIXIN", null)
  @JvmField val LESS_PARAMETER: IElementType = IElementType("LESS_PARAMETER", null)
  @JvmField val LESS_PARAMETER_LIST: IElementType = IElementType("LESS_PARAMETER_LIST", null)
  @JvmField val LESS_PRIMITIVE_MIXIN: IElementType = IElementType("LESS_PRIMITIVE_MIXIN", null)
  @JvmField val LESS_STYLESHEET: IElementType = IElementType("LESS_STYLESHEET", null)
}
