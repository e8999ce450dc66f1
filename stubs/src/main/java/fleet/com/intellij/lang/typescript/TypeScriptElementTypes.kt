// Stands in for the TypeScriptElementTypes table of the maker's language support.
package fleet.com.intellij.lang.typescript

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object TypeScriptElementTypes {
  @JvmField val TYPESCRIPT_PARAMETER_LIST: IElementType = IElementType("TYPESCRIPT_PARAMETER_LIST", null)
  @JvmField val PROPERTY_SIGNATURE: IElementType = IElementType("PROPERTY_SIGNATURE", null)
  @JvmField val OBJECT_TYPE: IElementType = IElementType("OBJECT_TYPE", null)
}
