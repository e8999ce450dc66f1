// Stands in for the ES6ScriptContentProvider of the maker's JavaScript support.
package fleet.com.intellij.lang.ecmascript6

import fleet.com.intellij.lang.html.HtmlScriptContentProvider
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader

open class ES6ScriptContentProvider : HtmlScriptContentProvider {
  private val elementType = IElementType("SCRIPT_CONTENT", JavaScriptSupportLoader.ECMA_SCRIPT_6, false)

  override fun getScriptElementType(): IElementType = elementType

  /** No part holds this language's highlighting lexer. */
  override fun getHighlightingLexer(): Lexer? = null
}
