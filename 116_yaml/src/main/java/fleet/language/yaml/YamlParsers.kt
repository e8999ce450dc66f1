package fleet.language.yaml

import fleet.ast.Parser
import fleet.lang.intellij.common.ParserFactory
import fleet.org.jetbrains.yaml.YAMLParserDefinition

internal fun createYamlParserDefinition(): YAMLParserDefinition = YAMLParserDefinition()

/** A fresh marker parser over the YAML lexer and grammar, with the highlighting extender of YAML tokens. */
internal fun createYamlMarkerParserState(): Parser =
  ParserFactory.createMarkerParser(
    rootParser = YamlChameleonParser(),
    lexerFactory = { yamlParserDefinition.createLexer(null) },
    incrementalLexing = false,
    whitespaces = yamlParserDefinition.whitespaceTokens,
    comments = yamlParserDefinition.commentTokens,
    highlightingExtender = yamlHighlightingLexerExtender,
  )
