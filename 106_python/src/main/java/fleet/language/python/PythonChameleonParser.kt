/*
 * Wraps the Python light parser as a PsiParser, so each builder is parsed as one whole Python file
 * node.
 */
package fleet.language.python

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser

internal class PythonChameleonParser : PsiParser {
  private val parser = pythonParserDefinition.createParser(null) as LightPsiParser
  override fun parse(builder: PsiBuilder) {
    parser.parseLight(pythonParserDefinition.fileNodeType, builder)
  }
}
