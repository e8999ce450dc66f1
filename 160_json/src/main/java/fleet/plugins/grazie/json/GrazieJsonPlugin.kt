/*
 * Registers the shared JSON text content extractor with the Grazie frontend for the JSON language
 * id when the plugin loads; Key identifies the plugin.
 */
package fleet.plugins.grazie.json

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.language.json.jsonId
import fleet.plugins.grazie.frontend.textContentExtractor

class GrazieJsonPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Key

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // The factory lambda returns the same singleton object on every call instead of building a new
    // extractor.
    textContentExtractor(jsonId) {
      JsonTextContentExtractor
    }
  }

  object Key : Plugin.Key<Unit>
}
