/*
 * Holds a command handler and fixed parameters, and calls perform with them only when the closure
 * is invoked.
 */
package fleet.ship

import fleet.common.ship.ShipCommandHandler
import kotlinx.coroutines.CoroutineScope

internal class WorkspaceServerShipLauncherWorkspaceServerShipPerformClosure1x2x1(
  private val commandHandler: ShipCommandHandler,
  private val params: Map<String, Any?>,
) : suspend (CoroutineScope) -> Any? {
  /**
   * The handler's result, null included, is returned unchanged.
   */
  override suspend fun invoke(scope: CoroutineScope): Any? = commandHandler.perform(params)
}
