/*
 * Defines the Vue language id, a lazily built parser definition, and the stateful marker parser
 * built from that definition. The marker parser lexes incrementally and counts Vue, JSX and CSS
 * comment tokens as comments.
 */
@file:JvmName("VueKt")

package fleet.language.vue

import fleet.api.workspace.document.LanguageId
import fleet.ast.Parser
import fleet.com.intellij.psi.tree.TokenSet
import fleet.lang.intellij.common.ParserFactory
import fleet.language.css.cssParserDefinition
import fleet.language.javascript.jsxParserDefinition
import fleet.language.xml.xmlHighlightingLexerExtender
import fleet.org.jetbrains.vuejs.lang.html.parser.VueParserDefinition

internal val VueId = LanguageId("Vue")

/**
 * Lazy, so one definition is created on first use and then shared by the lexer factory and every
 * VueChameleonParser.
 */
internal val vueParserDefinition by lazy { VueParserDefinition() }

internal val vueParser: Parser = ParserFactory.stateful {
  ParserFactory.createMarkerParser(
    rootParser = VueChameleonParser(),
    lexerFactory = { vueParserDefinition.createLexer(project = null) },
    incrementalLexing = true,
    whitespaces = vueParserDefinition.whitespaceTokens,
    comments = TokenSet.orSet(
      vueParserDefinition.commentTokens,
      jsxParserDefinition.commentTokens,
      cssParserDefinition.commentTokens,
    ),
    highlightingExtender = xmlHighlightingLexerExtender
  )
}
