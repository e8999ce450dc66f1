package fleet.language.go

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.lang.intellij.common.PsiParser

/**
 * Parses a Go file with the Go definition's light parser, rooted at the file node type.
 */
internal class GoChameleonParser : PsiParser {
  private val parser = goParserDefinition.createParser(null) as LightPsiParser

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(goParserDefinition.fileNodeType as IElementType, builder)
  }
}
