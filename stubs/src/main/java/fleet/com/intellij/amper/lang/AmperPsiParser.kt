// Stands in for the parser face of the maker's Amper parser, which is both a tree and a light parser.
package fleet.com.intellij.amper.lang

import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType

/** Marks the Amper tree with [AmperParser]. */
class AmperPsiParser : PsiParser, LightPsiParser {
  private val parser = AmperParser()

  override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
    parseLight(root, builder)
    throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
  }

  override fun parseLight(root: IElementType, builder: PsiBuilder) = parser.parseLight(root, builder)
}
