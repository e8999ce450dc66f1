package fleet.frontend.stickyLinesView

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.frontend.ui.editor.StickyLinesViewRendererEntity

class StickyLinesPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  /**
   * Returns the companion, so the plugin class itself serves as its registry key.
   */
  override val key: Plugin.Key<Unit> = StickyLinesPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Registers the renderer when the plugin loads: the editor view looks for a StickyLinesViewRendererEntity and
    // draws the sticky lines with the renderer it holds, here the renderer entity whose empty block sets no
    // attributes.
    new(StickyLinesViewRendererEntity) {
      it[StickyLinesViewRendererEntity.Renderer] = new(StickyLinesViewRendererImpl::class) {}
    }
  }
}
