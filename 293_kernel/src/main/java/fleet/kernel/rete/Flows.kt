package fleet.kernel.rete

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.asOf
import fleet.kernel.transactor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/** Values of the query at [db]; a query that fails to read (say, an entity that is gone) has no values. */
fun <T> Query<T>.valuesAt(db: DB): List<T> = asOf(db) {
  try {
    produce().distinct()
  }
  catch (e: kotlinx.coroutines.CancellationException) {
    throw e
  }
  catch (e: RuntimeException) {
    emptyList()
  }
}

/**
 * The matches of the query as they appear, starting with those of the current state. The query runs again on
 * each new state of the transactor of the collecting coroutine; a match that goes away is retracted (see
 * [Match.isValid]) before the matches that replace it are emitted.
 */
fun <T> Query<T>.matchesFlow(): Flow<Match<T>> = flow {
  val transactor = currentCoroutineContext().transactor
  val current = LinkedHashMap<T, Match<T>>()
  try {
    transactor.dbState.collect { db ->
      val values = valuesAt(db)
      val keep = values.toHashSet()
      val it = current.entries.iterator()
      while (it.hasNext()) {
        val e = it.next()
        if (e.key !in keep) {
          e.value.retract()
          it.remove()
        }
      }
      for (v in values) {
        if (v !in current) {
          val m = Match(v, this@matchesFlow)
          current[v] = m
          emit(m)
        }
      }
    }
  }
  finally {
    current.values.forEach { it.retract() }
  }
}

fun <T> Query<T>.tokensFlow(): Flow<Match<T>> = matchesFlow()

/** The values of the matches as they appear. */
fun <T> Query<T>.asValuesFlow(): Flow<T> = matchesFlow().map { it.value }

/** Calls [f] with the value of each new match, one after the other. */
suspend fun <T> Query<T>.collect(f: suspend (T) -> Unit) {
  matchesFlow().collect { f(it.value) }
}

/** Calls [f] with the value of each new match; a newer match cancels the call before it. */
suspend fun <T> Query<T>.collectLatest(f: suspend CoroutineScope.(T) -> Unit) {
  matchesFlow().collectLatest { coroutineScope { f(it.value) } }
}

@JvmName("collectLatestOf")
suspend fun <T> collectLatest(query: Query<T>, f: suspend (T) -> Unit) {
  query.collectLatest { f(it) }
}

/** Runs [body] for each match in its own coroutine, cancelled when the match goes away. Returns when cancelled. */
suspend fun <T> Query<T>.launchOnEach(body: suspend CoroutineScope.(T) -> Unit) {
  coroutineScope {
    matchesFlow().collect { match ->
      launch { withMatch(match, body) }
    }
  }
}

@JvmName("launchOnEachOf")
suspend fun <T> launchOnEach(query: Query<T>, body: suspend CoroutineScope.(T) -> Unit) {
  query.launchOnEach(body)
}

/** The value of the first match. */
suspend fun <T> Query<T>.first(): T = matchesFlow().first().value

/** The value of the first match for which [predicate] holds. */
suspend fun <T> Query<T>.first(predicate: (T) -> Boolean): T = filter(predicate).first()

/** Calls [f] with the value of each match of the flow. */
suspend fun <T> Flow<Match<T>>.collectMatches(f: suspend (T) -> Unit) {
  collect { f(it.value) }
}

/** The same as [Flow.collectMatches], called with the flow as first argument. */
@JvmName("collectMatchesOf")
suspend fun <T> collectMatches(match: Flow<Match<T>>, f: suspend (T) -> Unit) {
  match.collectMatches(f)
}

/** Runs [f] with the value of each match while it holds; a newer match cancels the one before. */
suspend fun <T> Flow<Match<T>>.collectLatestMatch(f: suspend CoroutineScope.(T) -> Unit) {
  collectLatest { withMatch(it, f) }
}

/** For each match, the flow [f] makes of it while the match holds; a newer match replaces it. */
fun <T, R> Flow<Match<T>>.flatMapLatestMatch(f: suspend CoroutineScope.(T) -> Flow<R>): Flow<R> =
  transformLatest { match ->
    withMatch(match) { value -> f(value).collect { emit(it) } }
  }

fun <T, R> Flow<Match<T>>.flatMapMatchLatestMatch(f: suspend CoroutineScope.(T) -> Flow<R>): Flow<R> = flatMapLatestMatch(f)
