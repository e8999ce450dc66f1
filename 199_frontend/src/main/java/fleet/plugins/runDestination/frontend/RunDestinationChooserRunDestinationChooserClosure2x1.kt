/*
 * Handler callback that ignores its HandlerScope and runs installDestinations with the plugin
 * scope and run configuration captured when the object is built.
 */
package fleet.plugins.runDestination.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

internal class RunDestinationChooserRunDestinationChooserClosure2x1(
  val pluginScope: PluginScope,
  val runConfigEntity: RunConfigEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    installDestinations(pluginScope, runConfigEntity)
  }
}
