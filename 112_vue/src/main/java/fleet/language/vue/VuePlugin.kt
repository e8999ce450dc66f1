/*
 * Registers Vue support when the plugin loads, with each registration keyed by the Vue language
 * id. It binds the file extension to a media type, then adds the parser, highlighters, markup,
 * commenter, formatter, typing assists, completion, node aspects and breakpoint support. Most of
 * these reuse XML behaviour, and the node aspects and typing assists come from the Vue language
 * definitions. The companion object serves as the plugin key.
 */
package fleet.language.vue

import fleet.api.workspace.document.MediaType
import fleet.com.intellij.html.embedding.HtmlEmbeddedContentSupport
import fleet.com.intellij.openapi.components.ExtensionsMap
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.completion.installCompletionPopupSpecifics
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.commenter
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
import fleet.language.xml.XmlCommenter
import fleet.language.xml.XmlCompletionPopupSpecifics
import fleet.org.jetbrains.vuejs.lang.html.lexer.VueEmbeddedContentSupport
import fleet.org.jetbrains.vuejs.lang.html.parser.VueStubElementTypes

class VuePlugin: Plugin<Unit> {
  override val key: Plugin.Key<Unit> = VuePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Runs before any Vue registration below.
    ijLangCleaner()
    // Maps files with the "vue" extension to the text/vue media type, the Vue language id and the
    // Vue file icon.
    registerMediaType(arrayOf<FileNameMatcher>(FileNameMatcher.Extension("vue")),
                      MediaType("text", "vue"),
                      VueId,
                      IconKeys.FileTypes.vue,
                      "Vue",
                      "vue")
    // Adds Vue handling for content embedded in HTML. It goes into a shared extension map rather
    // than a Vue-keyed registration.
    ExtensionsMap.registerExtension(HtmlEmbeddedContentSupport::class.java, VueEmbeddedContentSupport())
    parser(VueId, vueParser)
    // Attribute elements are annotated as XML attribute names. Their highlight passes through
    // FleetHighlights.fallThrough, as it does for the two tag highlighters below.
    nodeHighlighter(VueId) {
      CHAMELEON_HL_ANNOTATOR
        .forElement(VueStubElementTypes.ATTRIBUTE, XML_ATTRIBUTE_NAME)
        .highlightAs { FleetHighlights.fallThrough(it) }
    }
    nodeHighlighter(VueId) {
      CHAMELEON_HL_ANNOTATOR
        .forElement(VueStubElementTypes.STUBBED_TAG)
        .highlightAs { FleetHighlights.fallThrough(it) }
    }
    nodeHighlighter(VueId) {
      CHAMELEON_HL_ANNOTATOR
        .forElement(VueStubElementTypes.TEMPLATE_TAG)
        .highlightAs { FleetHighlights.fallThrough(it) }
    }
    // Regions are drawn as a background colour, errors as an error underscore and warnings as a
    // weak-warning underscore.
    frontendMarkup(VueId) {
      BACKGROUND_COLOR at ::region
      ERROR_UNDERSCORE at ::error
      WEAK_WARNING_UNDERSCORE at ::warning
    }
    commenter(VueId, XmlCommenter())
    registerFleetFrontendFormatter(VueId, true, fleetFormatterApiFormatterAdapter())
    typingAssists(VueId, vueTypingAssists)
    installCompletionPopupSpecifics(VueId, XmlCompletionPopupSpecifics)
    nodeAspects(AspectsRegistrar::vueNodeAspects)
    // Creates breakpoint support tagged with the Vue language id.
    new(LanguageBreakpointSupport) {
      it.set(LanguageBreakpointSupport.languageIdAttr, VueId)
    }
  }

  /**
   * The companion object is the key that the plugin returns as its own key.
   */
  companion object : Plugin.Key<Unit>
}
