/*
 * Packages a ship launch on one host connection as a suspending function object, so a caller can
 * pass it around and run it later to get the ship handle.
 */
package fleet.supervisor.impl.welcomescreen.host

import fleet.dock.api.ShipHandle
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.ShipHostConnectionEntity
import fleet.supervisor.impl.ship.launchShip
import kotlinx.coroutines.CoroutineScope

internal class HostViewModelCreateNewWorkspaceClosure(
  private val connection: ShipHostConnectionEntity,
  private val pluginScope: PluginScope,
  private val windowEntity: WindowEntity,
) : suspend (CoroutineScope) -> ShipHandle {
  /**
   * Starts the launch with the stored plugin scope and the window's id.
   */
  override suspend fun invoke(scope: CoroutineScope): ShipHandle = connection.launchShip(pluginScope, windowEntity.id)
}
