package fleet.language.json.parser

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.intellij.json.JsonParserDefinition
import fleet.com.intellij.json.highlighting.JsonHighlightingLexer
import fleet.lang.intellij.common.HighlightingLexerNodeExtender
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.PsiParser
import fleet.lang.intellij.common.TodoNodeExtender

/**
 * Shared by the parser and the string extenders, so all lexers come from one definition.
 */
val jsonParserDefinition: JsonParserDefinition by lazy { JsonParserDefinition() }

val jsonParser: MarkersIntellijParser by lazy {
    val parser: PsiParser = JsonChameleonParser()
    ParserFactory.createMarkerParser(
        parser,
        { jsonParserDefinition.createLexer(null) },
        incrementalLexing = true,
        whitespaces = jsonParserDefinition.whitespaceTokens,
        comments = jsonParserDefinition.commentTokens,
        JsonHighlightingLexerExtender,
    )
}

private val JsonHighlightingLexerExtender = IntellijHighlightingLexerExtender(
    listOf(
        JsonElementTypes.DOUBLE_QUOTED_STRING to HighlightingLexerNodeExtender {
            // Each string token style builds a fresh highlighting lexer over a new base lexer.
            JsonHighlightingLexer(true, true, jsonParserDefinition.createLexer(null))
        },
        JsonElementTypes.SINGLE_QUOTED_STRING to HighlightingLexerNodeExtender {
            JsonHighlightingLexer(true, true, jsonParserDefinition.createLexer(null))
        },
        JsonElementTypes.LINE_COMMENT to TodoNodeExtender(),
        JsonElementTypes.BLOCK_COMMENT to TodoNodeExtender()
    )
)
