// Stands in for the shell parser of the maker's shell support; no part holds it, so it marks one file node.
package fleet.com.intellij.sh

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IFileElementType

class ShPsiParser {
  fun parse(builder: PsiBuilder) {
    val marker = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    marker.done(FILE)
  }

  companion object {
    private val FILE = IFileElementType("SH_FILE", ShLanguage)
  }
}
