/*
 * Turns a command name and its parameters into a suspend function of a coroutine scope that, when
 * invoked, looks up the matching ship command handler and runs it through catching, returning its
 * result.
 */
package fleet.ship

import fleet.common.ship.findShipCommandHandler
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope

internal class WorkspaceServerShipLauncherWorkspaceServerShipPerformClosure1x2(
  private val command: String,
  private val params: Map<String, Any?>,
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    // With no handler for this name, an IllegalStateException is thrown before catching starts, so
    // this failure is not logged below.
    val shipCommandHandler = findShipCommandHandler(command) ?: error("ShipCommandHandler for $command not found")

    // Failures are logged and then rethrown to the caller
    return catching(WorkspaceServerShipLauncherWorkspaceServerShipPerformClosure1x2x1(shipCommandHandler, params)).onFailure { e ->
      WorkspaceServerShipLauncher.logger.error(e) { "ShipCommandHandler for command '$command' with params '$params' failed with Exception" }
    }.getOrThrow()
  }
}
