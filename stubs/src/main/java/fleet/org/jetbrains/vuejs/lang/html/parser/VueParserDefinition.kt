// Stands in for the VueParserDefinition of the maker's language support; no part holds its lexer or parser (MarkupLexer and MarkupParser stand in).
package fleet.org.jetbrains.vuejs.lang.html.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lang.xml.MarkupParser
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.intellij.lang.css.CSSParserDefinition
import fleet.com.intellij.lang.javascript.JavascriptParserDefinition
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.MarkupLexer
import fleet.org.jetbrains.vuejs.lang.html.VueLanguage

open class VueParserDefinition : PlainParserDefinition(VueLanguage) {
  /** Tags, attributes, comments and text, as the XML token types; the script and style tags' text as JavaScript and CSS. */
  override fun createLexer(project: Any?): Lexer =
    MarkupLexer(listOf("script" to { JavascriptParserDefinition().createLexer(null) }, "style" to { CSSParserDefinition().createLexer(null) }))

  /** The document and its tags, as for HTML. */
  override fun createParser(project: Any?): PsiParser = MarkupParser(XmlElementType.HTML_DOCUMENT, XmlElementType.HTML_TAG, html = true)
}
