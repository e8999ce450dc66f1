package fleet.ship.desktop

import fleet.kernel.Transactor
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the body of withFrontendTransactor with the frontend's new transactor.
 */
internal class FrontendWithFrontendTransactorClosure2x1(
  private val body: suspend CoroutineScope.(Transactor) -> Unit,
) : suspend (CoroutineScope, Transactor) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, transactor: Transactor) {
    scope.body(transactor)
  }
}
