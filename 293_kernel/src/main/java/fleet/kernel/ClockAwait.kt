package fleet.kernel

import fleet.kernel.rebase.getClientClock
import fleet.util.CompressedVectorClock
import fleet.util.VectorClock
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Suspends until the database of the current transactor has applied every transaction this clock counts.
 * A database that keeps no workspace clock has nothing to wait for.
 */
suspend fun CompressedVectorClock.await(timeout: Duration = 30.seconds) {
  val wanted = decompress()
  val transactor = coroutineContext.transactor
  if (getClientClock(transactor.lastKnownDb) == null) return
  withTimeoutOrNull(timeout) {
    transactor.dbState.first { db -> (getClientClock(db) ?: VectorClock()).isAtLeast(wanted) }
  } ?: throw TimedOutWaitingForClockException("timed out waiting for the database to reach $this")
}
