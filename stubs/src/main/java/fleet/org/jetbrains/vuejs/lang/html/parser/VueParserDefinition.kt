// Stands in for the VueParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.org.jetbrains.vuejs.lang.html.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.MarkupLexer
import fleet.org.jetbrains.vuejs.lang.html.VueLanguage

open class VueParserDefinition : PlainParserDefinition(VueLanguage) {
  /** Tags, attributes, comments and text, as the XML token types. */
  override fun createLexer(project: Any?): Lexer = MarkupLexer()
}
