// Stands in for the SassTokenTypesProvider of the maker's language support.
package fleet.org.jetbrains.plugins.sass

import fleet.com.intellij.lexer.html.EmbeddedTokenTypesProvider
import fleet.com.intellij.psi.tree.IElementType
import fleet.org.jetbrains.plugins.sass.SASSLanguage

class SassTokenTypesProvider : EmbeddedTokenTypesProvider {
  override fun getName(): String = "sass"
  override fun getElementType(): IElementType = ELEMENT_TYPE

  companion object {
    private val ELEMENT_TYPE = IElementType("SASS_EMBEDDED_CONTENT", SASSLanguage)
  }
}
