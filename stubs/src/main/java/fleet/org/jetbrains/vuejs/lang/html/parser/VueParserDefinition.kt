// Stands in for the VueParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.org.jetbrains.vuejs.lang.html.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lang.css.CSSParserDefinition
import fleet.com.intellij.lang.javascript.JavascriptParserDefinition
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.MarkupLexer
import fleet.org.jetbrains.vuejs.lang.html.VueLanguage

open class VueParserDefinition : PlainParserDefinition(VueLanguage) {
  /** Tags, attributes, comments and text, as the XML token types; the script and style tags' text as JavaScript and CSS. */
  override fun createLexer(project: Any?): Lexer =
    MarkupLexer(listOf("script" to { JavascriptParserDefinition().createLexer(null) }, "style" to { CSSParserDefinition().createLexer(null) }))
}
