package fleet.language.json.parser

import fleet.com.intellij.json.JsonPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser

/**
 * Used as the parser for embedded JSON regions; all the work goes to a single JsonPsiParser
 * instance.
 */
internal class JsonChameleonParser : PsiParser {
  /**
   * Delegates parsing to IntelliJ's JsonPsiParser.
   * @param builder Builder that receives the parsed tree
   */
  override fun parse(builder: PsiBuilder) {
    this.parser.parse(builder)
  }

  private val parser = JsonPsiParser()
}
