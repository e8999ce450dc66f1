// Stands in for the inline JavaScript token type provider of the maker's JavaScript support.
package fleet.com.intellij.javascript

import fleet.com.intellij.lang.javascript.JavascriptLanguage
import fleet.com.intellij.psi.tree.IElementType

open class HtmlInlineScriptTokenTypesProvider : fleet.com.intellij.lang.html.HtmlInlineScriptTokenTypesProvider {
  override fun getElementType(): IElementType = ELEMENT_TYPE

  companion object {
    private val ELEMENT_TYPE = IElementType("JS_INLINE_SCRIPT", JavascriptLanguage, false)
  }
}
