package fleet.language.kotlin

import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.org.jetbrains.kotlin.KotlinPsiParser
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/** The marker parser of Kotlin code fragments: the whole text parsed as a block of statements. */
fun createKotlinCodeFragmentMarkerParser(): MarkersIntellijParser = ParserFactory.createMarkerParser(
  rootParser = KotlinCodeFragmentParser(),
  lexerFactory = { KotlinPsiParser().createLexer() },
  incrementalLexing = false,
  whitespaces = KtTokens.WHITESPACES,
  comments = KtTokens.COMMENTS,
)
