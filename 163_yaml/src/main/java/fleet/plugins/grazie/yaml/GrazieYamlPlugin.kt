/*
 * Registers YamlTextContentExtractor as the text content extractor for documents whose language id
 * is YAML, at the time the plugin loads.
 */
package fleet.plugins.grazie.yaml

import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.grazie.frontend.textContentExtractor

class GrazieYamlPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Key

  object Key : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    val yamlId = LanguageId("YAML")
    /**
     * The lambda hands back the same singleton object on every call.
     */
    textContentExtractor(yamlId) { YamlTextContentExtractor }
  }
}
