// Stands in for the JavaScript highlighting lexer of the maker's JavaScript support; no part holds it.
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.lexer.PlainTextLexer
import fleet.com.intellij.psi.tree.IElementType

open class JavaScriptHighlightingLexer(val options: DialectOptionHolder) :
  PlainTextLexer(IElementType("JS text", JavascriptLanguage, false))
