package fleet.kernel.plugins

import fleet.kernel.Transactor
import fleet.kernel.TransactorMiddleware
import kotlinx.coroutines.CoroutineScope

/** See [fleet.kernel.withTransactor]: runs [body] with a new transactor using [middleware]. */
suspend fun <T> withTransactor(
  middleware: TransactorMiddleware = TransactorMiddleware.Empty,
  partition: Int = 0,
  body: suspend CoroutineScope.(Transactor) -> T,
): T = fleet.kernel.withTransactor(middleware, partition, body)
