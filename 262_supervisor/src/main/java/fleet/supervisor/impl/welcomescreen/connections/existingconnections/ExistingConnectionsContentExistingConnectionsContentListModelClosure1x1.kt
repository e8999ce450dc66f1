/*
 * Handles a choice made in the existing-connections list. Only the first chosen host is used. The
 * handler asks the plugin scope to stamp that host's latestUseDate with the current time, then
 * runs the select-sidebar-item action for it.
 */
package fleet.supervisor.impl.welcomescreen.connections.existingconnections

import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.impl.welcomescreen.WelcomeScreenActionId
import fleet.supervisor.impl.welcomescreen.WelcomeScreenInternalDataKeys
import fleet.supervisor.impl.welcomescreen.host.toWelcomeScreenItemKey
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class ExistingConnectionsContentExistingConnectionsContentListModelClosure1x1(private val pluginScope: PluginScope) :
  (HandlerScope, List<ShipHostEntity>) -> Propagate {
  override fun invoke(handlerScope: HandlerScope, items: List<ShipHostEntity>): Propagate {
    // An empty list skips both the timestamp and the action, but the method still returns STOP.
    items.firstOrNull()?.let { foundItem ->
      pluginScope.changeAsync {
        set(foundItem, ShipHostEntity.latestUseDate, System.currentTimeMillis())
      }
      // The host's welcome-screen key goes into the action context under sideBarKey, so
      // SelectSideBarItem receives it with the action.
      performAction(handlerScope.actionContext.put(
        WelcomeScreenInternalDataKeys.sideBarKey, foundItem.toWelcomeScreenItemKey()),
                    WelcomeScreenActionId.SelectSideBarItem.id)
    }
    // STOP is returned whether or not a host was found.
    return Propagate.STOP
  }
}
