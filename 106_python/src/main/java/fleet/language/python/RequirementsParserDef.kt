/*
 * Adapts RequirementsParser to PsiParser, parsing every builder with
 * RequirementsFileElementType.INSTANCE as its root type.
 */
package fleet.language.python

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.jetbrains.python.requirements.psi.parser.RequirementsParser
import fleet.lang.intellij.common.PsiParser

internal class RequirementsParserDef : PsiParser {
  /**
   * One parser serves all calls on this instance.
   */
  private val parser = RequirementsParser()

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(RequirementsFileElementType.INSTANCE, builder)
  }
}
