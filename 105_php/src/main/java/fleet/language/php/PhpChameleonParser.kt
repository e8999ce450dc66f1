/*
 * Adapts the PHP definition's light parser to PsiParser, parsing each builder's tokens under the
 * PHP file root node type.
 */
package fleet.language.php

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser

internal class PhpChameleonParser : PsiParser {
  /**
   * Created once per instance and reused by every parse call.
   */
  private val parser = phpParserDefinition.createParser(null) as LightPsiParser
  override fun parse(builder: PsiBuilder) {
    parser.parseLight(phpParserDefinition.fileNodeType, builder)
  }
}
