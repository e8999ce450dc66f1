package fleet.language.cpp

import com.cpp.CppParserDefinition
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser

/**
 * Parses a C++ file with the C++ definition's light parser, rooted at the file node type.
 */
internal class CppChameleonParser : PsiParser {
  private val definition = CppParserDefinition()
  private val parser = definition.createParser(null) as LightPsiParser

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(definition.fileNodeType as IElementType, builder)
  }
}
