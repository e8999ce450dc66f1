// Stands in for the CssEmbeddedTokenTypesProvider of the maker's language support.
package fleet.com.intellij.psi.css

import fleet.com.intellij.lexer.html.EmbeddedTokenTypesProvider
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.lang.css.CSSLanguage

class CssEmbeddedTokenTypesProvider : EmbeddedTokenTypesProvider {
  override fun getName(): String = "css"
  override fun getElementType(): IElementType = ELEMENT_TYPE

  companion object {
    private val ELEMENT_TYPE = IElementType("CSS_EMBEDDED_CONTENT", CSSLanguage)
  }
}
