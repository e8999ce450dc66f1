/*
 * Wraps the given action builder's callback, built from the plugin scope, and returns the
 * resulting presenter.
 */
package fleet.plugins.whatsNew.frontend

import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal class WhatsNewPluginLoadClosure3(private val pluginScope: PluginScope) : (ActionBuilder) -> Presenter {
  override fun invoke(ab: ActionBuilder): Presenter {
    return ab.callback(WhatsNewPluginLoadClosure3x1(pluginScope))
  }
}
