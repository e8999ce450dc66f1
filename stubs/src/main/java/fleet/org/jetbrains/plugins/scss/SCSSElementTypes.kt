// Stands in for the SCSSElementTypes table of the maker's language support.
package fleet.org.jetbrains.plugins.scss

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object SCSSElementTypes {
  @JvmField val SCSS_FUNCTION_BODY: IElementType = IElementType("SCSS_FUNCTION_BODY", null)
}
