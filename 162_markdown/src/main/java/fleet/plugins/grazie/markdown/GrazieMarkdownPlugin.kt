/*
 * Registers MarkdownTextContentExtractor as the text content extractor for the Markdown language
 * when the plugin loads, under the singleton Key.
 */
package fleet.plugins.grazie.markdown

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.grazie.frontend.textContentExtractor
import fleet.plugins.markdown.frontend.language.markdownLanguageId

class GrazieMarkdownPlugin : Plugin<Unit> {
  override val key = Key

  object Key : Plugin.Key<Unit>

  override fun ContributionScope.load(
    pluginScope: PluginScope,
  ) {
    /**
     * The factory lambda returns the same shared extractor object on every call.
     */
    textContentExtractor(markdownLanguageId) { MarkdownTextContentExtractor }
  }
}
