// Stands in for the JSScriptContentProvider of the maker's JavaScript support.
package fleet.com.intellij.javascript

import fleet.com.intellij.lang.html.HtmlScriptContentProvider
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.lang.javascript.JavascriptLanguage

open class JSScriptContentProvider : HtmlScriptContentProvider {
  private val elementType = IElementType("SCRIPT_CONTENT", JavascriptLanguage, false)

  override fun getScriptElementType(): IElementType = elementType

  /** No part holds this language's highlighting lexer. */
  override fun getHighlightingLexer(): Lexer? = null
}
