/*
 * Adapts the sln grammar parser to the editor's PsiParser interface, parsing every builder from
 * the FILE root node type.
 */
package fleet.plugins.dotnet.frontend

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnNode
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnParser

internal class FleetSlnParser : PsiParser {
  val parser: LightPsiParser = SlnParser()

  override fun parse(builder: PsiBuilder) {
    this.parser.parseLight(SlnNode.FILE, builder)
  }
}
