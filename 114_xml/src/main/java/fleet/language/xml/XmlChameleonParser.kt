/*
 * The XML counterpart of the HTML adapter: each parse call runs the XML definition's light parser
 * with its file node type as the root.
 */
package fleet.language.xml

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser

internal class XmlChameleonParser : PsiParser {
  private val parser = xmlParserDefinition.createParser(null) as LightPsiParser

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(xmlParserDefinition.fileNodeType, builder)
  }
}
