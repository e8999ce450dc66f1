package fleet.language.php

import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory

/**
 * Marker parser for PHP code; whitespace and comments come from the PHP parser definition.
 */
internal object PHPPhpParserClosure2 : () -> MarkersIntellijParser {
  override fun invoke(): MarkersIntellijParser {
    return ParserFactory.createMarkerParser(
      psiParser = PhpChameleonParser(),
      lexerFactory = { phpParserDefinition.createLexer(null) },
      parseToMarkers = true,
      whiteSpaceTokens = phpParserDefinition.whitespaceTokens,
      commentTokens = phpParserDefinition.commentTokens,
      highlightingLexerExtender = PhpHighlightingLexerExtender
    )
  }
}
