// Stands in for the VueStubElementTypes table of the maker's language support.
package fleet.org.jetbrains.vuejs.lang.html.parser

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object VueStubElementTypes {
  @JvmField val STUBBED_TAG: IElementType = IElementType("STUBBED_TAG", null)
  @JvmField val TEMPLATE_TAG: IElementType = IElementType("TEMPLATE_TAG", null)
  @JvmField val ATTRIBUTE: IElementType = IElementType("ATTRIBUTE", null)
}
