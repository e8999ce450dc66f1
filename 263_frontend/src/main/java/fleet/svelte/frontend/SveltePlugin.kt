/*
 * Adds Svelte language support to the frontend when the plugin loads. It maps .svelte files to a
 * media type under SvelteId, and every later registration is keyed by that same id. A
 * Svelte-specific parser, highlighter and tag element type are combined with XML, JavaScript and
 * CSS pieces for highlighting, commenting, typing, completion and tag aspects.
 */
package fleet.svelte.frontend

import dev.blachut.svelte.lang.parsing.html.SvelteHtmlEmbeddedContentSupport
import dev.blachut.svelte.lang.psi.SvelteHtmlElementTypes
import fleet.api.workspace.document.MediaType
import fleet.com.intellij.html.embedding.HtmlEmbeddedContentSupport
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.openapi.components.ExtensionsMap
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.completion.installCompletionPopupSpecifics
import fleet.frontend.editor.typing.typingHandlers
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.commenter
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.language.registerMediaType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.frontend.ijLangCleaner
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import fleet.language.css.cssNodeHighlighter
import fleet.language.javascript.jsNodeHighlighter
import fleet.language.xml.XmlCommenter
import fleet.language.xml.XmlCompletionPopupSpecifics
import fleet.language.xml.XmlGtHandler
import fleet.language.xml.XmlTagDeclaration

class SveltePlugin : Plugin<Unit> {
  /**
   * The key is the companion object, so it is the same value on every instance.
   */
  override val key: Plugin.Key<Unit> = SveltePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Registers a cleaner bound to this plugin's class loader
    ijLangCleaner()

    // Files with the svelte extension get the text/svelte media type, SvelteId, the Svelte file
    // icon and a display name.
    registerMediaType(arrayOf(FileNameMatcher.Extension("svelte")), MediaType("text", "svelte"), SvelteId, IconKeys.FileTypes.Svelte, "Svelte", "Svelte")

    ExtensionsMap.registerExtension(HtmlEmbeddedContentSupport::class.java, SvelteHtmlEmbeddedContentSupport())

    parser(SvelteId, svelteParser)
    nodeHighlighter(SvelteId, ::svelteNodeHighlighter)
    // Several highlighters share SvelteId, so the JavaScript and CSS nodes in a Svelte tree are
    // coloured by their own language's rules.
    nodeHighlighter(SvelteId, ::jsNodeHighlighter)
    nodeHighlighter(SvelteId, ::cssNodeHighlighter)
    frontendMarkup(SvelteId, ::intellijDefaultFrontendMarkupHighlighter)
    commenter(SvelteId, XmlCommenter())
    typingHandlers(XmlGtHandler(SvelteId))

    // Each adapter pairs an opening token with its matching closing token for Enter handling
    // between them.
    enterHandlers(
      SvelteId,
      BraceHandlerAdapter(JSTokenTypes.LBRACE, JSTokenTypes.RBRACE),
      BraceHandlerAdapter(JSTokenTypes.LBRACKET, JSTokenTypes.RBRACKET),
      BraceHandlerAdapter(JSTokenTypes.LPAR, JSTokenTypes.RPAR),
      BraceHandlerAdapter(JSTokenTypes.XML_TAG_END, JSTokenTypes.XML_END_TAG_START),
      BraceHandlerAdapter(JSTokenTypes.XML_LBRACE, JSTokenTypes.XML_RBRACE),
    )

    installCompletionPopupSpecifics(SvelteId, XmlCompletionPopupSpecifics)

    // Svelte tag nodes reuse the XML tag declaration for both presentation and folding.
    nodeAspects {
      register(NodeAspectKey(PresentableNodeAspect.Id, SvelteHtmlElementTypes.SVELTE_HTML_TAG)) { XmlTagDeclaration }
      register(NodeAspectKey(FoldableNodeAspect.Id, SvelteHtmlElementTypes.SVELTE_HTML_TAG)) { XmlTagDeclaration }
    }
  }

  /**
   * The companion object is the key type, so it can be used through the class name SveltePlugin.
   */
  companion object: Plugin.Key<Unit>
}
