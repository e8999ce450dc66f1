/*
 * Registers Vue support in the editor frontend when the plugin loads. It maps .vue files to the
 * Vue language id and installs the Vue parser. Under that same id it attaches HTML, JavaScript and
 * CSS highlighting, XML-style commenting, typing and Enter handling, completion, formatting, tag
 * presentation and folding, and breakpoint support. Every registration happens inside the single
 * load call and, apart from the embedded-content extension, is keyed by VueId, which is the id the
 * parser and media type also use.
 */
package fleet.language.vue

import fleet.api.workspace.document.MediaType
import fleet.com.intellij.html.embedding.HtmlEmbeddedContentSupport
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.openapi.components.ExtensionsMap
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.completion.installCompletionPopupSpecifics
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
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
import fleet.frontend.ui.editor.LanguageBreakpointSupport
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
import fleet.language.xml.htmlNodeHighlighter
import fleet.org.jetbrains.vuejs.lang.html.lexer.VueEmbeddedContentSupport
import fleet.org.jetbrains.vuejs.lang.html.parser.VueStubElementTypes

class VuePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = VuePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    ijLangCleaner()

    registerMediaType(
      fileNameMatchers = arrayOf(
        FileNameMatcher.Extension("vue"),
      ),
      mediaType = MediaType("text", "vue"),
      languageId = VueId,
      icon = IconKeys.FileTypes.vue,
      displayName = "Vue",
      settingsContextName = "vue"
    )

    // Registered in the static ExtensionsMap, not keyed by VueId, so HTML embedding lookups can
    // reach the Vue-specific embedded content support.
    ExtensionsMap.registerExtension(HtmlEmbeddedContentSupport::class.java, VueEmbeddedContentSupport())

    parser(VueId, vueParser)

    // Three highlighters share one id because a Vue file mixes HTML template, JavaScript and CSS
    // tokens.
    nodeHighlighter(VueId, ::htmlNodeHighlighter)
    nodeHighlighter(VueId, ::jsNodeHighlighter)
    nodeHighlighter(VueId, ::cssNodeHighlighter)
    frontendMarkup(VueId, ::intellijDefaultFrontendMarkupHighlighter)
    commenter(VueId, XmlCommenter())

    // The handler is built with VueId, so its typing behaviour is scoped to Vue documents.
    typingHandlers(XmlGtHandler(VueId))

    registerFleetFrontendFormatter(VueId, requiresSmartMode = true, fleetFormatterApiFormatterAdapter())

    // Each adapter pairs an opening token with its closing token: JS braces, brackets and
    // parentheses, a tag end with an end-tag start, and XML braces.
    enterHandlers(
      VueId,
      BraceHandlerAdapter(JSTokenTypes.LBRACE, JSTokenTypes.RBRACE),
      BraceHandlerAdapter(JSTokenTypes.LBRACKET, JSTokenTypes.RBRACKET),
      BraceHandlerAdapter(JSTokenTypes.LPAR, JSTokenTypes.RPAR),
      BraceHandlerAdapter(JSTokenTypes.XML_TAG_END, JSTokenTypes.XML_END_TAG_START),
      BraceHandlerAdapter(JSTokenTypes.XML_LBRACE, JSTokenTypes.XML_RBRACE),
    )

    installCompletionPopupSpecifics(VueId, XmlCompletionPopupSpecifics)

    // Stubbed tags and template tags both get XmlTagDeclaration for presentation and folding, so
    // both tag kinds are handled the way XML tags are.
    nodeAspects {
      register(NodeAspectKey(PresentableNodeAspect.Id, VueStubElementTypes.STUBBED_TAG)) { XmlTagDeclaration }
      register(NodeAspectKey(FoldableNodeAspect.Id, VueStubElementTypes.STUBBED_TAG)) { XmlTagDeclaration }

      register(NodeAspectKey(PresentableNodeAspect.Id, VueStubElementTypes.TEMPLATE_TAG)) { XmlTagDeclaration }
      register(NodeAspectKey(FoldableNodeAspect.Id, VueStubElementTypes.TEMPLATE_TAG)) { XmlTagDeclaration }
    }

    // Creates a breakpoint-support entity whose language attribute is set to VueId.
    new(LanguageBreakpointSupport) {
      it.set(LanguageBreakpointSupport.languageIdAttr, VueId)
    }
  }
}
