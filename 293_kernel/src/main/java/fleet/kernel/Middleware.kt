package fleet.kernel

import com.jetbrains.rhizomedb.Change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/** Hooks a transactor runs with: told when the transactor starts and after each change it commits. */
interface TransactorMiddleware {
  /** Called once, when [transactor] starts in [scope]; work launched there lives as long as the transactor. */
  fun start(transactor: Transactor, scope: CoroutineScope) {}

  /** Called after each change [transactor] commits, inside its change lock. */
  fun afterChange(transactor: Transactor, change: Change) {}

  companion object {
    val Empty: TransactorMiddleware = object : TransactorMiddleware {}

    /** The middleware that adds nothing. */
    val Identity: TransactorMiddleware get() = Empty
  }
}

/** The middleware of the kernel is the one of its transactor. */
typealias KernelMiddleware = TransactorMiddleware

/** The middleware [transactor] was started with, if any. */
val Transactor.middleware: TransactorMiddleware?
  get() = meta[TransactorMiddleware::class] as TransactorMiddleware?

/**
 * Runs [body] with a new transactor that starts from the state of the transactor of the coroutine (or empty; a
 * follower starts empty),
 * with [middleware]; [partition] is the part of the database its changes make new entities in.
 */
suspend fun <T> withTransactor(
  middleware: TransactorMiddleware = TransactorMiddleware.Empty,
  partition: Int = 0,
  body: suspend CoroutineScope.(Transactor) -> T,
): T = coroutineScope {
  // A follower is a kernel of its own: it starts empty and takes the shared state from its leader.
  val initial = coroutineContext.transactorOrNull?.lastKnownDb?.takeIf { middleware !is fleet.kernel.rebase.FollowerTransactorMiddleware }
                ?: com.jetbrains.rhizomedb.DB.empty()
  val transactor = Transactor(initial)
  transactor.meta[TransactorMiddleware::class] = middleware
  transactor.part = partition
  transactor.addChangeListener { change -> middleware.afterChange(transactor, change) }
  try {
    withContext(transactor) {
      middleware.start(transactor, this)
      body(transactor)
    }
  }
  finally {
    transactor.close()
  }
}

/**
 * Runs [body] with the transactor of the coroutine seen as a view that reads [readPartition] and writes new
 * entities to [writePartition]; this database keeps every partition in one state, so the view is the transactor.
 */
suspend fun <T> withTransactorView(
  readPartition: Int,
  writePartition: Int,
  body: suspend CoroutineScope.(Transactor) -> T,
): T = coroutineScope {
  body(coroutineContext.transactor)
}
