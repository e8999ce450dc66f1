// Stands in for the XMLParserDefinition of the maker's language support; no part holds its lexer or parser (MarkupLexer and MarkupParser stand in).
package fleet.com.intellij.lang.xml

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lexer.MarkupLexer
import fleet.com.intellij.psi.xml.XmlElementType

open class XMLParserDefinition : PlainParserDefinition(XMLLanguage) {
  /** Tags, attributes, comments and text, as the XML token types. */
  override fun createLexer(project: Any?): Lexer = MarkupLexer()

  /** The document and its tags. */
  override fun createParser(project: Any?): PsiParser = MarkupParser(XmlElementType.XML_DOCUMENT, XmlElementType.XML_TAG)
}
