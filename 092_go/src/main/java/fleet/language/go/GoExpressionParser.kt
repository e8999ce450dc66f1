package fleet.language.go

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.lang.intellij.common.PsiParser

/**
 * Parses a Go expression code fragment (as typed in a watch or evaluate field) with the Go light parser; the
 * fragment becomes one root node holding the expression.
 */
internal class GoExpressionParser : PsiParser {
  private val parser = goParserDefinition.createParser(null) as LightPsiParser

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(goParserDefinition.fileNodeType as IElementType, builder)
  }
}
