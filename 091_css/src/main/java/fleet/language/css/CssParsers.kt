package fleet.language.css

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.ParserDefinition
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.PsiParser

/**
 * The builder user-data key under which a dialect's psi builder customizer puts its parser definition;
 * the root parser parses with it, and with the definition it was made for when the builder holds none.
 */
internal const val CssDialectDefinitionKey: String = "fleet.language.css.dialectDefinition"

/** Parses the whole input as the file node of the builder's dialect, with that dialect's parser. */
private class CssRootParser(private val definition: ParserDefinition) : PsiParser {
  override fun parse(builder: PsiBuilder) {
    val dialect = (builder as? MarkerPsiBuilder)?.getUserData<ParserDefinition>(CssDialectDefinitionKey) ?: definition
    (dialect.createParser(null) as LightPsiParser).parseLight(dialect.fileNodeType, builder)
  }
}

/** A marker parser over the lexer and token sets of [definition]; comments get their TODO nodes. */
private fun createCssMarkerParser(definition: ParserDefinition): MarkersIntellijParser =
  ParserFactory.createMarkerParser(
    rootParser = CssRootParser(definition),
    lexerFactory = { definition.createLexer(null) },
    incrementalLexing = true,
    whitespaces = definition.whitespaceTokens,
    comments = definition.commentTokens,
    highlightingExtender = cssHighlightingLexerExtender,
  )

internal fun createCssParser(): MarkersIntellijParser = createCssMarkerParser(cssParserDefinition)

internal fun createScssParser(): MarkersIntellijParser = createCssMarkerParser(scssParserDefinition)

internal fun createSassParser(): MarkersIntellijParser = createCssMarkerParser(sassParserDefinition)

internal fun createLessParser(): MarkersIntellijParser = createCssMarkerParser(lessParserDefinition)

/** The psi builder customizers of the dialects: each makes the builder parse with its dialect's definition. */
internal fun scssPsiCustomizer(builder: MarkerPsiBuilder) {
  builder.putUserData(CssDialectDefinitionKey, scssParserDefinition)
}

internal fun sassPsiCustomizer(builder: MarkerPsiBuilder) {
  builder.putUserData(CssDialectDefinitionKey, sassParserDefinition)
}

internal fun lessPsiCustomizer(builder: MarkerPsiBuilder) {
  builder.putUserData(CssDialectDefinitionKey, lessParserDefinition)
}
