// Stands in for the Amper parser of the maker's Amper support; no part holds it, so it marks one node.
package fleet.com.intellij.amper.lang

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType

class AmperParser : LightPsiParser {
  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    val marker = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    marker.done(root)
  }
}
