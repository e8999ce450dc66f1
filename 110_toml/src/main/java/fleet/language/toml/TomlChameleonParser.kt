/*
 * Adapts the TOML definition's parser to PsiParser, so each input is parsed as the definition's
 * file node type.
 */
package fleet.language.toml

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser

internal class TomlChameleonParser : PsiParser {
  private val parser = tomlParserDefinition.createParser(null) as LightPsiParser

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(tomlParserDefinition.fileNodeType, builder)
  }
}
