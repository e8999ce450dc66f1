// Stands in for the PhpDocElementTypes table of the maker's language support.
package fleet.com.jetbrains.php.lang.documentation.phpdoc.parser

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object PhpDocElementTypes {
  @JvmField val DOC_COMMENT: IElementType = IElementType("DOC_COMMENT", null)
}
