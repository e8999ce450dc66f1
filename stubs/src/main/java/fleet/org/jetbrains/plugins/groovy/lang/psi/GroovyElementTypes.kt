// Stands in for the GroovyElementTypes table of the maker's language support.
package fleet.org.jetbrains.plugins.groovy.lang.psi

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object GroovyElementTypes {
  @JvmField val NL: IElementType = IElementType("NL", null)
  @JvmField val GSTRING_BEGIN: IElementType = IElementType("GSTRING_BEGIN", null)
  @JvmField val STRING_SQ: IElementType = IElementType("STRING_SQ", null)
  @JvmField val CLASS_TYPE_DEFINITION: IElementType = IElementType("CLASS_TYPE_DEFINITION", null)
  @JvmField val METHOD: IElementType = IElementType("METHOD", null)
  @JvmField val CLASS_TYPE_ELEMENT: IElementType = IElementType("CLASS_TYPE_ELEMENT", null)
  @JvmField val ANONYMOUS_TYPE_DEFINITION: IElementType = IElementType("ANONYMOUS_TYPE_DEFINITION", null)
}
