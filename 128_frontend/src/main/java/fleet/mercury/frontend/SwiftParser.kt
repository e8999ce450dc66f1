package fleet.mercury.frontend

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.lang.intellij.common.PsiParser

/** Parses a whole Swift file with the Swift parser definition, as a node of its file type. */
internal class SwiftParser : PsiParser {
  override fun parse(builder: PsiBuilder) {
    val parser = swiftParserDefinition.createParser(null) as LightPsiParser
    parser.parseLight(swiftParserDefinition.fileNodeType as IElementType, builder)
  }
}
