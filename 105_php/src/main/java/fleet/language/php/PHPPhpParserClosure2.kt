/*
 * Creates the main PHP marker parser: PhpChameleonParser over the PHP definition's lexer, with
 * incremental lexing on, PHP whitespace and comment token sets, and PhpHighlightingLexerExtender
 * for extra highlighting lexing.
 */
package fleet.language.php

import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory

internal object PHPPhpParserClosure2 : () -> MarkersIntellijParser {
  override fun invoke(): MarkersIntellijParser {
    return ParserFactory.createMarkerParser(
      rootParser = PhpChameleonParser(),
      lexerFactory = { phpParserDefinition.createLexer(null) },
      incrementalLexing = true,
      whitespaces = phpParserDefinition.whitespaceTokens,
      comments = phpParserDefinition.commentTokens,
      highlightingExtender = PhpHighlightingLexerExtender
    )
  }
}
