/*
 * Defines the Amper language for the editor frontend and connects its services to a contribution
 * scope. A lazily created parser definition supplies the lexer and the whitespace and comment
 * token sets to a stateful marker parser built around AmperChameleonParser. A node highlighter
 * maps syntax node types to text attribute keys from a generated editor scheme.
 * registerAmperLangExtensions then registers all of this under the AmperLang id.
 */
package fleet.plugins.amper.frontend

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.com.intellij.lang.ParserDefinition
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.editor.typing.assists
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.commenter
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.frontend.lang.typingAssist.embraceBrace
import fleet.frontend.lang.typingAssist.embraceQuotes
import fleet.frontend.lang.typingAssist.enterIndentAware
import fleet.frontend.language.registerMediaType
import fleet.frontend.template.fileTemplates
import fleet.kernel.plugins.ContributionScope
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

internal val AmperLang = LanguageId("Amper")

/**
 * Created on first access and then shared, so the parser setup below takes its lexer and token
 * sets from this one instance.
 */
internal val amperParserDefinition: ParserDefinition by lazy {
  AmperParserDefinition()
}

/**
 * The lexer is supplied through a lambda instead of a ready instance, so the factory can create
 * lexers when it needs them.
 */
private val amperParser = ParserFactory.stateful {
  ParserFactory.createMarkerParser(
    AmperChameleonParser(),
    { amperParserDefinition.createLexer(null) },
    false,
    amperParserDefinition.whitespaceTokens,
    amperParserDefinition.commentTokens,
    amperHighlightingExtender
  )
}

private val amperHighlightingExtender = IntellijHighlightingLexerExtender(emptyList())

private val AmperEditorScheme = AmperEditorSchemeGenerator()

/**
 * Returns null for any node type not listed here. Both comment kinds share one style, and null
 * literals reuse the number style.
 */
private fun amperNodeHighlighter(tw: SyntaxNode): TextAttributesKey? = when (tw.type) {
  AmperElementTypes.CONTEXT_NAME -> AmperEditorScheme.Context
  AmperElementTypes.LINE_COMMENT -> AmperEditorScheme.comment
  AmperElementTypes.BLOCK_COMMENT -> AmperEditorScheme.comment
  AmperElementTypes.STRING_LITERAL -> AmperEditorScheme.string
  AmperElementTypes.NUMBER_LITERAL -> AmperEditorScheme.number
  AmperElementTypes.BOOLEAN_LITERAL -> AmperEditorScheme.boolean
  AmperElementTypes.NULL_LITERAL -> AmperEditorScheme.number
  // identifiers are shown as hoverable hyperlinks
  AmperElementTypes.IDENTIFIER -> AmperEditorScheme.identifier.copy(hoverableKind = HoverableKind.HyperLink)

  else -> null
}

fun ContributionScope.registerAmperLangExtensions() {

  // Files with the amper extension get the text/amper-lang media type, the AmperLang id, the Amper
  // file icon and a display name.
  registerMediaType(
    arrayOf(FileNameMatcher.Extension("amper")),
    MediaType("text", "amper-lang"),
    AmperLang,
    IconKeys.FileTypes.amper,
    "Amper Module (AmperLang)",
    "amper"
  )

  registerFleetFrontendFormatter(AmperLang, true, fleetFormatterApiFormatterAdapter())

  parser(AmperLang, amperParser)
  nodeHighlighter(AmperLang, ::amperNodeHighlighter)
  frontendMarkup(AmperLang, ::intellijDefaultFrontendMarkupHighlighter)
  commenter(AmperLang, AmperCommenter())

  // Brace assists work on curly braces and parentheses, and quote assists work on double and
  // single quotes.
  typingAssists(AmperLang, assists {
    autoCloseBrace("{(", ")}")
    embraceBrace("{(")
    embraceQuotes("\"'")
    autoCloseQuote("\"'")
    backspaceQuote("\"'")
    enterIndentAware
  })

  // Enter handling uses the L_CURLY and R_CURLY token pair, which is the same pair the brace block
  // aspect uses.
  enterHandlers(
    AmperLang,
    BraceHandlerAdapter(AmperElementTypes.L_CURLY, AmperElementTypes.R_CURLY),
  )

  fileTemplates(AmperLang, AmperLangFileTemplateProvider)

  nodeAspects(AmperLangRegisterAmperLangExtensionsClosure4)
}
