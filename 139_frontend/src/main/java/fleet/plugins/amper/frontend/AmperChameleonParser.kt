/*
 * Runs amperParserDefinition's parser in light mode through the PsiParser interface, building the
 * definition's file node type from the given builder.
 */
package fleet.plugins.amper.frontend

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser

internal class AmperChameleonParser : PsiParser {
  private val parser = amperParserDefinition.createParser(null) as LightPsiParser

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(amperParserDefinition.fileNodeType, builder)
  }
}
