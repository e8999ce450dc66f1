/*
 * Stateless singleton click handler: as an object, one shared instance serves every caller.
 */
package fleet.settings.plugin

import elnovia.ui.events.HandlerScope

internal object PluginViewHeaderClosure1x1x1x6x1 : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    TODO("search by this tag")
  }
}
