// Stands in for the PhpElementTypes table of the maker's language support.
package fleet.com.jetbrains.php.lang.parser

import fleet.com.jetbrains.php.lang.PhpLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object PhpElementTypes {
  @JvmField val USE_LIST: IElementType = IElementType("USE_LIST", PhpLanguage)
  @JvmField val FUNCTION: IElementType = IElementType("FUNCTION", PhpLanguage)
  @JvmField val CLASS_METHOD: IElementType = IElementType("CLASS_METHOD", PhpLanguage)
  @JvmField val CLASS_FIELD: IElementType = IElementType("CLASS_FIELD", PhpLanguage)
  @JvmField val CLASS: IElementType = IElementType("CLASS", PhpLanguage)
  @JvmField val GROUP_STATEMENT: IElementType = IElementType("GROUP_STATEMENT", PhpLanguage)
  @JvmField val NON_LAZY_GROUP_STATEMENT: IElementType = IElementType("NON_LAZY_GROUP_STATEMENT", PhpLanguage)
  @JvmField val IF: IElementType = IElementType("IF", PhpLanguage)
}
