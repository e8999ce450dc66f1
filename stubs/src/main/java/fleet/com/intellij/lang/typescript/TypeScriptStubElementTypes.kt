// Stands in for the TypeScriptStubElementTypes table of the maker's language support.
package fleet.com.intellij.lang.typescript

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object TypeScriptStubElementTypes {
  @JvmField val OBJECT_TYPE: IElementType = TypeScriptElementTypes.OBJECT_TYPE
  @JvmField val TYPE_ARGUMENT_LIST: IElementType = IElementType("TYPE_ARGUMENT_LIST", null)
  @JvmField val TYPESCRIPT_PARAMETER_LIST: IElementType = TypeScriptElementTypes.TYPESCRIPT_PARAMETER_LIST
  @JvmField val UNION_OR_INTERSECTION_TYPE: IElementType = IElementType("UNION_OR_INTERSECTION_TYPE", null)
}
