/*
 * Runs ship recovery with the captured argument array converted to a list, logging the fallback
 * path first.
 */
package fleet.dock.desktop

import kotlinx.coroutines.CoroutineScope

internal class WithShipsRecoveryWithShipsRecoveryClosure2x3(
    private val args: Array<String>,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    WithShipsRecovery.logger.debug { "Falling into `empty args fallback`" }
    recoverShips(args.toList())
  }
}
