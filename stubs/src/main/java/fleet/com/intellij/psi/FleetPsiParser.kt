// Stands in for the standalone parser interface of the maker's parsing library.
package fleet.com.intellij.psi

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

/** A parser that can run on its own: its lexer, its blank tokens, and the rule marking the file. */
interface FleetPsiParser {
  val fileType: IElementType
  val whitespaces: TokenSet
  val comments: TokenSet
  fun createLexer(): Lexer
  fun parse(root: IElementType, builder: PsiBuilder)
}
