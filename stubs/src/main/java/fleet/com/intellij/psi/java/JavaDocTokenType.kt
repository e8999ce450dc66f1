// Stands in for the JavaDocTokenType table of the maker's language support.
package fleet.com.intellij.psi.java

import fleet.com.intellij.lang.java.JavaLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object JavaDocTokenType {
  @JvmField val DOC_TAG_NAME: IElementType = IElementType("DOC_TAG_NAME", JavaLanguage)
}
