package fleet.ship.desktop

import fleet.kernel.Transactor
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the body of withFrontendKernelAndLoadShip once the ship is loaded, with the frontend kernel made before.
 */
internal class FrontendWithFrontendKernelAndLoadShipClosure2x1(
  private val body: suspend CoroutineScope.(Transactor) -> Unit,
  private val kernel: Transactor,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    scope.body(kernel)
  }
}
