// Stands in for the LessTokenTypesProvider of the maker's language support.
package fleet.org.jetbrains.plugins.less

import fleet.com.intellij.lexer.html.EmbeddedTokenTypesProvider
import fleet.com.intellij.psi.tree.IElementType
import fleet.org.jetbrains.plugins.less.LESSLanguage

class LessTokenTypesProvider : EmbeddedTokenTypesProvider {
  override fun getName(): String = "less"
  override fun getElementType(): IElementType = ELEMENT_TYPE

  companion object {
    private val ELEMENT_TYPE = IElementType("LESS_EMBEDDED_CONTENT", LESSLanguage)
  }
}
