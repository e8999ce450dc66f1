/*
 * Selection handler that passes the run configuration to pluginScope.saga and, inside it, records
 * the picked item's destinations for that configuration.
 */
package fleet.plugins.runDestination.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.runDestination.common.api.selectDestination
import elnovia.ui.events.HandlerScope

internal class RunDestinationChooserRunDestinationChooserClosure2x4(
  val pluginScope: PluginScope,
  val runConfigEntity: RunConfigEntity,
) : (HandlerScope, RunDestinationListItem) -> Unit {
  override fun invoke(handlerScope: HandlerScope, selected: RunDestinationListItem) {
    pluginScope.saga(runConfigEntity) {
      // Each item kind goes to the selectDestination call matching its shape: the plural
      // destinations for Multiple, the single destination for Single.
      when (selected) {
        is RunDestinationListItem.Multiple -> {
          selectDestination(runConfigEntity, selected.destinations)
        }
        is RunDestinationListItem.Single -> {
          selectDestination(runConfigEntity, selected.destination)
        }
      }
    }
  }
}
