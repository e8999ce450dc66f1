// Stands in for the JSEmbeddedTokenTypesProvider of the maker's language support.
package fleet.com.intellij.javascript

import fleet.com.intellij.lexer.html.EmbeddedTokenTypesProvider
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.lang.javascript.JavascriptLanguage

class JSEmbeddedTokenTypesProvider : EmbeddedTokenTypesProvider {
  override fun getName(): String = "js"
  override fun getElementType(): IElementType = ELEMENT_TYPE

  companion object {
    private val ELEMENT_TYPE = IElementType("JS_EMBEDDED_CONTENT", JavascriptLanguage)
  }
}
