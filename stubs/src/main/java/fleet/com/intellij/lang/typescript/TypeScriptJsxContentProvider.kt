// Stands in for the TypeScriptJsxContentProvider of the maker's JavaScript support.
package fleet.com.intellij.lang.typescript

import fleet.com.intellij.lang.html.HtmlScriptContentProvider
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader

open class TypeScriptJsxContentProvider : HtmlScriptContentProvider {
  private val elementType = IElementType("SCRIPT_CONTENT", JavaScriptSupportLoader.TYPESCRIPT_JSX, false)

  override fun getScriptElementType(): IElementType = elementType

  /** No part holds this language's highlighting lexer. */
  override fun getHighlightingLexer(): Lexer? = null
}
