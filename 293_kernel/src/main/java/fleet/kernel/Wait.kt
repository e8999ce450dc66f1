package fleet.kernel

import com.jetbrains.rhizomedb.asOf
import fleet.kernel.rete.Match
import fleet.kernel.rete.WithMatchResult
import fleet.kernel.rete.query
import fleet.kernel.rete.readings
import fleet.kernel.rete.queryNotNull
import fleet.kernel.rete.valuesAt
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Values of [f] read from each new state of the database, without repeats. Like a query (see [valuesAt]), [f] has no
 * value in a state where it fails to read, say one where the entity it reads is gone: the coroutine of a match of that
 * entity may see the state before it is cancelled.
 */
fun <T> queryAsFlow(f: () -> T): Flow<T> = flow {
  val transactor = currentCoroutineContext().transactor
  val query = query(f)
  emitAll(transactor.readings { q -> query.valuesAt(q) }.transform { values -> values.forEach { emit(it) } }.distinctUntilChanged())
}

/** Suspends until [condition] holds in the database. */
suspend fun waitFor(condition: () -> Boolean) {
  coroutineContext.transactor.readings { q -> asOf(q, condition) }.first { it }
}

/**
 * Suspends until [f] gives a value other than null in the database, and returns it. Like a query (see [valuesAt]), [f]
 * has no value yet in a state where it fails to read, say one that has no entity of a type yet.
 */
suspend fun <T : Any> waitForNotNull(f: () -> T?): T {
  val query = queryNotNull(f)
  return coroutineContext.transactor.readings { q -> query.valuesAt(q).firstOrNull() }.first { it != null }!!
}

/** [waitForNotNull] of this function. */
@JvmName("waitForNotNullOf")
suspend fun <T : Any> (() -> T?).waitForNotNull(): T = waitForNotNull(this)

suspend fun <T : Any> waitForNotNullWithTimeout(timeoutMillis: Long = 5000L, f: () -> T?): T =
  withTimeout(timeoutMillis) { waitForNotNull(f) }

suspend fun <T : Any> waitForNotNullWithTimeoutOrNull(timeoutMillis: Long = 5000L, f: () -> T?): T? =
  withTimeoutOrNull(timeoutMillis) { waitForNotNull(f) }

/** Thrown into [withCondition]'s body when its condition stops holding. */
class ConditionFailedException : CancellationException("condition no longer holds")

/** Runs [body] while [condition] holds; throws [ConditionFailedException] when it stops holding. */
suspend fun <T> withCondition(condition: () -> Boolean, body: suspend CoroutineScope.() -> T): T {
  val transactor = coroutineContext.transactor
  if (!asOf(transactor.lastKnownDb, condition)) throw ConditionFailedException()
  var failed = false
  return try {
    coroutineScope {
      val main = async { body() }
      val watch = launch {
        transactor.readings { q -> asOf(q, condition) }.first { !it }
        failed = true
        main.cancel(ConditionFailedException())
      }
      try {
        main.await()
      }
      finally {
        watch.cancel()
      }
    }
  }
  catch (e: CancellationException) {
    if (failed) throw ConditionFailedException() else throw e
  }
}

/** Like [withCondition], but gives [WithMatchResult.Failure] when the condition does not or no longer holds. */
suspend fun <T> tryWithCondition(condition: () -> Boolean, body: suspend CoroutineScope.() -> T): WithMatchResult<T> =
  try {
    WithMatchResult.Success(withCondition(condition, body))
  }
  catch (e: ConditionFailedException) {
    WithMatchResult.Failure(Match.of(condition).also { it.retract() })
  }
