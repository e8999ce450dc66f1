/*
 * Adapts the vgo light parser to PsiParser, parsing the whole builder input as one file node.
 */
package fleet.language.go

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.lang.intellij.common.PsiParser

internal class VgoChameleonParser : PsiParser {
  /**
   * Created once per instance and reused by every parse call.
   */
  private val parser = vgoParserDefinition.createParser(null) as LightPsiParser

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(vgoParserDefinition.fileNodeType as IElementType, builder)
  }
}
