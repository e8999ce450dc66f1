package fleet.ship.desktop

import fleet.common.ship.findShipCommandHandler
import fleet.kernel.waitForNotNull
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the command identified by [command] with [params],
 * waiting until a handler for it is available, and returns the result.
 *
 * If the command fails with an exception, the error is logged
 * and the exception is re-thrown.
 */
internal class FrontendFrontendShipPerformClosure1x9(
  private val params: Map<String, Any>,
  private val command: String,
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    val result = catching {
      Frontend.logger.trace { "Execute $command with params $params" }
      // Suspends until a handler for command is registered, so an unknown command waits instead of
      // failing.
      waitForNotNull { findShipCommandHandler(command) }.perform(params)
    }
    // Failures are logged here before being re-thrown, so callers see the original exception and
    // the log keeps the command and params.
    result.onFailure {
      Frontend.logger.error(it) { "ShipCommandHandler for command '$command' with params '$params' failed with Exception" }
    }
    return result.getOrThrow()
  }
}
