package fleet.language.kotlin

import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.PsiParser
import fleet.org.jetbrains.kotlin.KotlinPsiParser
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/** The marker parser of Kotlin source files: the whole text parsed as one Kotlin file, lexed incrementally. */
fun createKotlinMarkersParser(): MarkersIntellijParser = ParserFactory.createMarkerParser(
  rootParser = object : PsiParser {
    override fun parse(builder: PsiBuilder) {
      KtNodeTypes.KT_FILE.parse(builder)
    }
  },
  lexerFactory = { KotlinPsiParser().createLexer() },
  incrementalLexing = true,
  whitespaces = KtTokens.WHITESPACES,
  comments = KtTokens.COMMENTS,
)
