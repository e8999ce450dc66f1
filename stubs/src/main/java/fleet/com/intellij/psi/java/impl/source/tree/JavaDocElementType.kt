// Stands in for the JavaDocElementType table of the maker's language support.
package fleet.com.intellij.psi.java.impl.source.tree

import fleet.com.intellij.lang.java.JavaLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object JavaDocElementType {
  @JvmField val DOC_COMMENT: IElementType = IElementType("DOC_COMMENT", JavaLanguage)
  @JvmField val DOC_PARAMETER_REF: IElementType = IElementType("DOC_PARAMETER_REF", JavaLanguage)
}
