// Stands in for the LessLightParser of the maker's LESS support.
package fleet.org.jetbrains.plugins.less.parser

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType

/** Marks the LESS tree of a builder's tokens (from the LESS lexer) under [root], with a new LESS parser each time. */
class LessLightParser : LightPsiParser {
  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    LESSParser().parse(root, builder)
  }
}
