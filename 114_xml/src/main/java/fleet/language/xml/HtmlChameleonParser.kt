/*
 * Adapts the HTML parser definition's parser, cast to LightPsiParser, to PsiParser, so each call
 * parses the builder's input as one HTML file node.
 */
package fleet.language.xml

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser

internal class HtmlChameleonParser : PsiParser {
  private val parser = htmlParserDefinition.createParser(null) as LightPsiParser

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(htmlParserDefinition.fileNodeType, builder)
  }
}
