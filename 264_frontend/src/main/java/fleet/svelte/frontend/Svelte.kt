/*
 * Sets up the Svelte language for the editor frontend: its id, a parser from the Svelte HTML
 * parser definition, tag aspects and typing assists taken from XML, and a highlighter.
 * SveltePlugin registers these under SvelteId on load, and the highlighter hands any node it does
 * not match to the HTML highlighter.
 */
package fleet.svelte.frontend

import dev.blachut.svelte.lang.parsing.html.SvelteHTMLParserDefinition
import dev.blachut.svelte.lang.psi.SvelteHtmlElementTypes
import dev.blachut.svelte.lang.psi.SvelteJSElementTypes
import dev.blachut.svelte.lang.psi.SvelteTokenTypes

import fleet.api.workspace.document.LanguageId
import fleet.ast.Parser
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.lang.intellij.common.ParserFactory
import fleet.language.javascript.typingAssists.xmlLikeTypingAssists
import fleet.language.xml.XmlTagDeclaration
import fleet.language.xml.htmlEditorScheme
import fleet.language.xml.htmlNodeHighlighter

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

val SvelteId: LanguageId = LanguageId("svelte")

/**
 * by lazy builds the definition once, on first read, and every later read returns that same
 * instance.
 */
private val svelteParserDefinition: SvelteHTMLParserDefinition by lazy { SvelteHTMLParserDefinition() }

val svelteParser: Parser = ParserFactory.stateful { svelteParserDefinition }

fun AspectsRegistrar.svelteNodeAspects() {
  // Svelte tags get the XML tag declaration for both presentation and folding, so they show and
  // fold like XML tags.
  register(NodeAspectKey(PresentableNodeAspect.Id, SvelteHtmlElementTypes.SVELTE_HTML_TAG)) { XmlTagDeclaration }
  register(NodeAspectKey(FoldableNodeAspect.Id, SvelteHtmlElementTypes.SVELTE_HTML_TAG)) { XmlTagDeclaration }
}

val svelteTypingAssists: TypingAssistsBuilder = xmlLikeTypingAssists

private class SvelteEditorSchemeGenerator : EditorSchemeGenerator(SvelteId.name)

private val SvelteEditorScheme = SvelteEditorSchemeGenerator()

/**
 * Branches are tried top to bottom, so a node type found in KEYWORDS is coloured as a keyword
 * before any later branch is checked. For example, an XML_NAME under an ordinary HTML tag matches
 * nothing here and reaches htmlNodeHighlighter.
 */
internal fun svelteNodeHighlighter(tw: SyntaxNode): TextAttributesKey? = when (tw.type as IElementType) {
  in SvelteTokenTypes.KEYWORDS -> SvelteEditorScheme.keyword
  SvelteJSElementTypes.PARAMETER -> SvelteEditorScheme.parameter
  SvelteTokenTypes.START_MUSTACHE -> SvelteEditorScheme.punctuation
  SvelteTokenTypes.END_MUSTACHE -> SvelteEditorScheme.punctuation
  // names of Svelte tags get the HTML tag color and hover like links
  XmlElementType.XML_NAME if (tw.parent()?.type == SvelteHtmlElementTypes.SVELTE_HTML_TAG) ->
    htmlEditorScheme.tagName.copy(hoverableKind = HoverableKind.HyperLink)
  else -> htmlNodeHighlighter(tw)
}
