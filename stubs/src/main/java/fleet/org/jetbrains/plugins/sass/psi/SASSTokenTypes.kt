// Stands in for the SASSTokenTypes table of the maker's language support.
package fleet.org.jetbrains.plugins.sass.psi

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object SASSTokenTypes {
  @JvmField val INDENT: IElementType = IElementType("INDENT", null)
  @JvmField val EOL: IElementType = IElementType("EOL", null)
  @JvmField val LOUD_COMMENT: IElementType = IElementType("LOUD_COMMENT", null)
  @JvmField val SILENT_COMMENT: IElementType = IElementType("SILENT_COMMENT", null)
}
