// Stands in for the XMLParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.lang.xml

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.MarkupLexer

open class XMLParserDefinition : PlainParserDefinition(XMLLanguage) {
  /** Tags, attributes, comments and text, as the XML token types. */
  override fun createLexer(project: Any?): Lexer = MarkupLexer()
}
