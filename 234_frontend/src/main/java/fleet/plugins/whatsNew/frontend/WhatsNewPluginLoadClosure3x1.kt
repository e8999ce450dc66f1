/*
 * Action callback that ignores its PerformScope and starts a saga on the held plugin scope to
 * clear stored What's New content.
 */
package fleet.plugins.whatsNew.frontend

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.model.PerformScope

class WhatsNewPluginLoadClosure3x1(private val pluginScope: PluginScope) : (PerformScope) -> Unit {
  override fun invoke(p1: PerformScope) {
    pluginScope.saga {
      // Removes the stored What's New content
      cleanWhatsNewContent()
    }
  }
}
