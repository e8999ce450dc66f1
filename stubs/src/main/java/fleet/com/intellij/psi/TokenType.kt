// Stands in for the common token types of the maker's platform.
package fleet.com.intellij.psi

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType

object TokenType {
  @JvmField val WHITE_SPACE: IElementType = IElementType("WHITE_SPACE", Language.ANY)
  @JvmField val BAD_CHARACTER: IElementType = IElementType("BAD_CHARACTER", Language.ANY)
  @JvmField val NEW_LINE_INDENT: IElementType = IElementType("NEW_LINE_INDENT", Language.ANY)
  @JvmField val ERROR_ELEMENT: IElementType = IElementType("ERROR_ELEMENT", Language.ANY)
  @JvmField val DUMMY_HOLDER: IElementType = IElementType("DUMMY_HOLDER", Language.ANY)
}
