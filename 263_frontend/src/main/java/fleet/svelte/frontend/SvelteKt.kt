/*
 * Sets up Svelte support for the editor: a language id, a lazily built Svelte HTML parser
 * definition, a marker parser and a node highlighter. The stateful parser factory drives
 * SvelteChameleonParser with tokens from the definition's lexer. Comment tokens from the Svelte,
 * JSX and CSS definitions are merged into one set for the marker parser. The highlighter gives
 * Svelte keywords, parameters and mustache delimiters colors from the Svelte scheme, and passes
 * every other node to the HTML highlighter.
 */
package fleet.svelte.frontend

import dev.blachut.svelte.lang.parsing.html.SvelteHTMLParserDefinition
import dev.blachut.svelte.lang.psi.SvelteHtmlElementTypes
import dev.blachut.svelte.lang.psi.SvelteJSElementTypes
import dev.blachut.svelte.lang.psi.SvelteTokenTypes

import fleet.api.workspace.document.LanguageId
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.common.ParserFactory
import fleet.language.css.cssParserDefinition
import fleet.language.javascript.jsxParserDefinition
import fleet.language.xml.HtmlEditorScheme
import fleet.language.xml.htmlNodeHighlighter
import fleet.language.xml.xmlHighlightingLexerExtender

import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

internal val SvelteId = LanguageId("svelte")

/**
 * The definition is built on first access and then shared by the lexer, the token sets and
 * SvelteChameleonParser.
 */
internal val svelteParserDefinition by lazy { SvelteHTMLParserDefinition() }

internal val svelteParser = ParserFactory.stateful {
  ParserFactory.createMarkerParser(
    SvelteChameleonParser(),
    { svelteParserDefinition.createLexer(null) },
    true,
    svelteParserDefinition.whitespaceTokens,
    TokenSet.orSet(
      svelteParserDefinition.commentTokens,
      jsxParserDefinition.commentTokens,
      cssParserDefinition.commentTokens,
    ),
    xmlHighlightingLexerExtender
  )
}

private val SvelteEditorScheme = SvelteEditorSchemeGenerator()

internal fun svelteNodeHighlighter(tw: SyntaxNode): TextAttributesKey? {
  // The cast throws ClassCastException if a node's type is not an IElementType.
  val elementType = tw.type as IElementType
  // Branches are tried in order, so a keyword token gets the keyword color before any later branch
  // is checked.
  return when {
    SvelteTokenTypes.KEYWORDS.contains(elementType) -> SvelteEditorScheme.keyword
    elementType == SvelteJSElementTypes.PARAMETER -> SvelteEditorScheme.parameter
    elementType == SvelteTokenTypes.START_MUSTACHE -> SvelteEditorScheme.punctuation
    elementType == SvelteTokenTypes.END_MUSTACHE -> SvelteEditorScheme.punctuation
    // tag names inside Svelte component tags are shown as hyperlinks
    elementType == XmlElementType.XML_NAME && tw.parent()?.type == SvelteHtmlElementTypes.SVELTE_HTML_TAG -> HtmlEditorScheme.tagName.copy(hoverableKind = HoverableKind.HyperLink)
    else -> htmlNodeHighlighter(tw)
  }
}
