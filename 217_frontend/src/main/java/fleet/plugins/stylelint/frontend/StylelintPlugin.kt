/*
 * Contributes the styleLint tool to the frontend on load, registering its tool descriptor and
 * adding its JavaScript tool settings.
 */
package fleet.plugins.stylelint.frontend

import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.language.javascript.jsToolSettings
import fleet.language.javascript.node.toolDescriptor
import fleet.plugins.stylelint.common.styleLint

class StylelintPlugin : Plugin<Unit> {
  /**
   * The key is the companion object, so the class name itself serves as this plugin's key.
   */
  override val key: Plugin.Key<Unit> = StylelintPlugin

  companion object : Plugin.Key<Unit> {}

  override fun ContributionScope.load(pluginScope: PluginScope): Unit {
    toolDescriptor(styleLint)
    settings {
      jsToolSettings(styleLint, 100)
    }
  }
}
