package fleet.language.rust

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.lang.intellij.common.PsiParser

/**
 * Parses a Rust file with the Rust definition's light parser, rooted at the file node type.
 */
internal class RustChameleonParser : PsiParser {
  private val parser = rustParserDefinition.createParser(null) as LightPsiParser

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(rustParserDefinition.fileNodeType as IElementType, builder)
  }
}
