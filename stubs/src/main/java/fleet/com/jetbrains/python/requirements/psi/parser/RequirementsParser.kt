// Stands in for the requirements file parser of the maker's Python support; no part holds it.
package fleet.com.jetbrains.python.requirements.psi.parser

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType

/** Marks all the input as one node of the root type. */
class RequirementsParser : LightPsiParser {
  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    val marker = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    marker.done(root)
  }
}
