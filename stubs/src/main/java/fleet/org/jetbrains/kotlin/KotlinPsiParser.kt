// Stands in for the Kotlin parser of the maker's Kotlin support; no part holds it, so it marks one file node over the
// tokens of the Kotlin lexer's stand-in.
package fleet.org.jetbrains.kotlin

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.FleetPsiParser
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.org.jetbrains.kotlin.lexer.KotlinLanguage
import fleet.org.jetbrains.kotlin.lexer.KotlinLexer
import fleet.org.jetbrains.kotlin.lexer.KtTokens

class KotlinPsiParser : FleetPsiParser {
  override val fileType: IElementType = FILE
  override val whitespaces: TokenSet = KtTokens.WHITESPACES
  override val comments: TokenSet = KtTokens.COMMENTS

  override fun createLexer(): Lexer = KotlinLexer()

  override fun parse(root: IElementType, builder: PsiBuilder) {
    val marker = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    marker.done(root)
  }

  companion object {
    private val FILE = IFileElementType("kotlin.FILE", KotlinLanguage)
  }
}
