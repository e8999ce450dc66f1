/*
 * Wires the Amper language into the Fleet frontend under the single id AmperLang. A lazily built
 * parser definition feeds the stateful parser, and amperNodeHighlighter maps syntax node types to
 * attributes from one shared editor scheme. registerAmperLangExtensions hooks the media type,
 * formatter, parser, highlighter, commenter, brace-aware Enter handling and file templates into a
 * ContributionScope, all keyed by that id.
 */
package fleet.plugins.amper.frontend

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.ast.Parser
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
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.frontend.language.registerMediaType
import fleet.frontend.template.fileTemplates
import fleet.frontend.template.FileTemplateProvider
import fleet.kernel.plugins.ContributionScope
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.ParserFactory
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

internal val AmperLang = LanguageId("Amper")

/**
 * Built on first access through `by lazy`; the parser lambda below reads it, so nothing is
 * constructed at load time.
 */
internal val amperParserDefinition: ParserDefinition by lazy { AmperParserDefinition() }

private val amperParser: Parser = ParserFactory.stateful { amperParserDefinition }

internal val amperHighlightingExtender = IntellijHighlightingLexerExtender(emptyList())

private val AmperEditorScheme = AmperEditorSchemeGenerator()

/**
 * Maps each listed node type to a scheme key and returns null for every other type, leaving those
 * nodes unstyled here.
 */
internal fun amperNodeHighlighter(node: SyntaxNode): TextAttributesKey? = when (node.type) {
  AmperElementTypes.CONTEXT_NAME -> {
    AmperEditorScheme.context
  }
  AmperElementTypes.LINE_COMMENT, AmperElementTypes.BLOCK_COMMENT -> {
    AmperEditorScheme.comment
  }
  AmperElementTypes.STRING_LITERAL -> {
    AmperEditorScheme.string
  }
  AmperElementTypes.NUMBER_LITERAL -> {
    AmperEditorScheme.number
  }
  AmperElementTypes.BOOLEAN_LITERAL -> {
    AmperEditorScheme.boolean
  }
  // Null literals deliberately share the number style rather than having a key of their own.
  AmperElementTypes.NULL_LITERAL -> {
    AmperEditorScheme.number
  }
  AmperElementTypes.IDENTIFIER -> {
    // Identifiers get a copy of the scheme key with HyperLink hovering.
    AmperEditorScheme.identifier.copy(hoverableKind = HoverableKind.HyperLink)
  }
  else -> null
}

fun ContributionScope.registerAmperLangExtensions() {
  // Files with the `amper` extension map to media type text/amper-lang and are bound to AmperLang.
  registerMediaType(arrayOf(FileNameMatcher.Extension("amper")), MediaType("text", "amper-lang"), AmperLang, IconKeys.FileTypes.amper, "Amper Module (AmperLang)", "amper")
  registerFleetFrontendFormatter(AmperLang, true, fleetFormatterApiFormatterAdapter())
  parser(AmperLang, amperParser)
  nodeHighlighter(AmperLang) { amperNodeHighlighter(it) }
  frontendMarkup(AmperLang) { }
  commenter(AmperLang, fleet.plugins.amper.frontend.AmperCommenter())
  typingAssists(AmperLang, assists {  })
  // Enter handling treats L_CURLY and R_CURLY as the brace pair.
  enterHandlers(AmperLang, BraceHandlerAdapter(AmperElementTypes.L_CURLY, AmperElementTypes.R_CURLY))
  fileTemplates(AmperLang, AmperLangFileTemplateProvider)
  // No node aspects are contributed for this language.
  nodeAspects {
    none()
  }
}
