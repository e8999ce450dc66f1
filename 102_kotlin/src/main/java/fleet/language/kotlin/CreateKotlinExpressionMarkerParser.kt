package fleet.language.kotlin

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.PsiParser
import fleet.org.jetbrains.kotlin.KotlinPsiParser
import fleet.org.jetbrains.kotlin.lexer.KotlinLanguage
import fleet.org.jetbrains.kotlin.lexer.KtTokens

private val EXPRESSION_CODE_FRAGMENT = IElementType("EXPRESSION_CODE_FRAGMENT", KotlinLanguage)

/** The marker parser of Kotlin expression fragments: the whole text parsed as one expression fragment. */
fun createKotlinExpressionMarkerParser(): MarkersIntellijParser = ParserFactory.createMarkerParser(
  rootParser = object : PsiParser {
    override fun parse(builder: PsiBuilder) {
      EXPRESSION_CODE_FRAGMENT.parse(builder)
    }
  },
  lexerFactory = { KotlinPsiParser().createLexer() },
  incrementalLexing = false,
  whitespaces = KtTokens.WHITESPACES,
  comments = KtTokens.COMMENTS,
)
