/*
 * Wraps the Vue parser definition's light parser as a PsiParser that parses all builder input as
 * one Vue file node.
 */
package fleet.language.vue

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser

internal class VueChameleonParser : PsiParser {
  private val parser: LightPsiParser
  
  init {
    // The parser is created once per instance; if the definition returns something other than a
    // LightPsiParser, construction throws ClassCastException.
    parser = vueParserDefinition.createParser(null) as LightPsiParser
  }

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(vueParserDefinition.fileNodeType, builder)
  }
}
