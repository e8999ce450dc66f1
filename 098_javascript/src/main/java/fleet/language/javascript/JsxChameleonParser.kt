/*
 * Adapts the JSX light parser to PsiParser, always parsing the builder as a JSX file node.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser

internal class JsxChameleonParser : PsiParser {
  /**
   * createParser gets a null argument, and its result must be a LightPsiParser.
   */
  private val parser = jsxParserDefinition.createParser(null) as LightPsiParser

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(jsxParserDefinition.fileNodeType, builder)
  }
}
