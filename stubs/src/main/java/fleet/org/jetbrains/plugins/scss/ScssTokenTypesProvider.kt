// Stands in for the ScssTokenTypesProvider of the maker's language support.
package fleet.org.jetbrains.plugins.scss

import fleet.com.intellij.lexer.html.EmbeddedTokenTypesProvider
import fleet.com.intellij.psi.tree.IElementType
import fleet.org.jetbrains.plugins.scss.SCSSLanguage

class ScssTokenTypesProvider : EmbeddedTokenTypesProvider {
  override fun getName(): String = "scss"
  override fun getElementType(): IElementType = ELEMENT_TYPE

  companion object {
    private val ELEMENT_TYPE = IElementType("SCSS_EMBEDDED_CONTENT", SCSSLanguage)
  }
}
