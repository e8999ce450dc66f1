package fleet.language.xml

import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory

// Builds the XML marker parser on first use of xmlParser, lexing with XmlXmlParserClosure2x1.
internal object XmlXmlParserClosure2 : () -> MarkersIntellijParser {
  override fun invoke(): MarkersIntellijParser =
    ParserFactory.createMarkerParser(
      rootParser = XmlChameleonParser(),
      lexerFactory = XmlXmlParserClosure2x1,
      incrementalLexing = true,
      whitespaces = xmlParserDefinition.whitespaceTokens,
      comments = xmlParserDefinition.commentTokens,
      highlightingExtender = xmlHighlightingLexerExtender,
    )
}
