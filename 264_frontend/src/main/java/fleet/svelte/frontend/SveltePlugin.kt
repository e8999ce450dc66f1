/*
 * Plugin that, when loaded, registers the .svelte file type and hooks the Svelte parser,
 * highlighter, markup, commenter, typing assists, completion popup settings and node aspects into
 * the frontend under SvelteId. Most of the editing behaviour beyond parsing and highlighting is
 * borrowed from XML support.
 */
package fleet.svelte.frontend

import dev.blachut.svelte.lang.parsing.html.SvelteHtmlEmbeddedContentSupport

import fleet.api.workspace.document.MediaType
import fleet.com.intellij.html.embedding.HtmlEmbeddedContentSupport
import fleet.com.intellij.openapi.components.ExtensionsMap
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.completion.installCompletionPopupSpecifics
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.commenter
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.language.registerMediaType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.frontend.ijLangCleaner
import fleet.language.xml.XmlCommenter
import fleet.language.xml.XmlCompletionPopupSpecifics
import fleet.language.xml.xmlFrontendMarkup

import kotlin.Unit

class SveltePlugin : Plugin<Unit> {
  /**
   * The companion object is the key, so every instance of the plugin reports the same key.
   */
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    ijLangCleaner()

    // Files with the svelte extension map to the text/svelte media type and SvelteId.
    registerMediaType(arrayOf(FileNameMatcher.Extension("svelte")), MediaType("text", "svelte"), SvelteId, IconKeys.FileTypes.svelte, "Svelte", "Svelte")
    // This is registered in the global ExtensionsMap rather than under SvelteId.
    ExtensionsMap.registerExtension(HtmlEmbeddedContentSupport::class.java, SvelteHtmlEmbeddedContentSupport())
    parser(SvelteId, svelteParser)
    nodeHighlighter(SvelteId) { null }
    nodeHighlighter(SvelteId) { null }
    // svelteNodeHighlighter is the only highlighter registered here that returns colours.
    nodeHighlighter(SvelteId, ::svelteNodeHighlighter)
    frontendMarkup(SvelteId) { xmlFrontendMarkup(it) }
    commenter(SvelteId, XmlCommenter())
    typingAssists(SvelteId, svelteTypingAssists)
    installCompletionPopupSpecifics(SvelteId, XmlCompletionPopupSpecifics)
    nodeAspects { svelteNodeAspects() }
  }

  companion object : Plugin.Key<Unit>
}
