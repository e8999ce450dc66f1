package fleet.frontend.stickyLinesView

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class StickyLinesPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  /**
   * Returns the companion, so the plugin class itself serves as its registry key.
   */
  override val key: Plugin.Key<Unit> = StickyLinesPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Registers a renderer entity when the plugin loads; the empty block sets no attributes.
    new(StickyLinesViewRendererImpl::class) {}
  }
}
