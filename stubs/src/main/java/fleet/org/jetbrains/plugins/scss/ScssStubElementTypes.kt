// Stands in for the ScssStubElementTypes table of the maker's language support.
package fleet.org.jetbrains.plugins.scss

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object ScssStubElementTypes {
  @JvmField val SCSS_VARIABLE_DECLARATION: IElementType = IElementType("SCSS_VARIABLE_DECLARATION", null)
  @JvmField val SCSS_FUNCTION_DECLARATION: IElementType = IElementType("SCSS_FUNCTION_DECLARATION", null)
  @JvmField val SCSS_MIXIN_DECLARATION: IElementType = IElementType("SCSS_MIXIN_DECLARATION", null)
}
