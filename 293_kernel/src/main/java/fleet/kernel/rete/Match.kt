package fleet.kernel.rete

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.allExist
import fleet.kernel.transactorOrNull
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch

/** One value of a query, valid from the state it appeared in until the state it went away in. */
class Match<out T> internal constructor(val value: T, private val query: Query<T>? = null) {
  private val retracted = CompletableDeferred<Unit>()

  /** Whether the value is one of its query's values at [db] (a match made without a query: that it is no deleted entity). */
  internal fun holdsAt(db: DB): Boolean = query?.let { value in it.valuesAt(db) } ?: ((value as? Entity)?.let { db.allExist(listOf(it)) } != false)

  /** Whether the value is still a match of its query. */
  val isValid: Boolean get() = !retracted.isCompleted

  fun validate(): Boolean = isValid

  internal fun retract() {
    retracted.complete(Unit)
  }

  /** Calls [f] once the value stops being a match (right away if it already has). */
  internal fun onRetract(f: () -> Unit) {
    retracted.invokeOnCompletion { f() }
  }

  /** Suspends until the value stops being a match. */
  suspend fun awaitRetracted() {
    retracted.await()
  }

  override fun toString(): String = "Match($value)"

  companion object {
    /** A match that stays valid. */
    fun <T> of(value: T): Match<T> = Match(value)

    /** One match of the [matches]' values merged left to right by [merge]; it goes away as soon as any of them does. */
    fun <T> combineAll(vararg matches: Match<T>, merge: (T, T) -> T): Match<T> {
      require(matches.isNotEmpty()) { "no match to combine" }
      val combined = Match(matches.map { it.value }.reduce(merge))
      for (match in matches) match.onRetract { combined.retract() }
      return combined
    }
  }
}

/** Thrown when code runs with a match that is no longer valid. */
class UnsatisfiedMatchException(val match: Match<*>) : CancellationException("match is no longer valid: ${match.value}") {
  /** The text told to whoever sees the failure. */
  val reason: String get() = message.orEmpty()
}

/** What [withMatch] ended with: the body's result, or that the match went away first. */
sealed class WithMatchResult<out T> {
  data class Success<T>(val value: T) : WithMatchResult<T>()
  data class Failure(val match: Match<*>) : WithMatchResult<Nothing>() {
    /** Why the body did not complete: the match went away. */
    val reason: UnsatisfiedMatchException get() = UnsatisfiedMatchException(match)
  }
}

/** The body's result, or null when the match went away first. */
fun <T> WithMatchResult<T>.getOrNull(): T? = (this as? WithMatchResult.Success<T>)?.value

@JvmName("getOrNullOf")
fun <T> getOrNull(result: WithMatchResult<T>): T? = result.getOrNull()

fun <T> WithMatchResult<T>.successOrNull(): T? = getOrNull()

fun <T> WithMatchResult<T>.getSuccessOrNull(): T? = getOrNull()

/** Runs [body] with the value of [match]; cancels it when the match goes away. */
suspend fun <T, R> withMatch(match: Match<T>, body: suspend CoroutineScope.(T) -> R): WithMatchResult<R> {
  if (!match.isValid) return WithMatchResult.Failure(match)
  var gone = false
  return try {
    coroutineScope {
      val main = async { body(match.value) }
      val watch = launch {
        match.awaitRetracted()
        gone = true
        main.cancel(UnsatisfiedMatchException(match))
      }
      try {
        WithMatchResult.Success(main.await())
      }
      finally {
        watch.cancel()
      }
    }
  }
  catch (e: CancellationException) {
    if (gone) WithMatchResult.Failure(match) else throw e
  }
  catch (e: Exception) {
    // the body failed on what it read of an entity deleted with the match (the matched one or another, say a worker of
    // the matched file or the carets of the matched editor: the entity gone, or a value it was sure to have missing)
    // before the match was retracted
    val db = currentCoroutineContext().transactorOrNull?.lastKnownDb
    if (db != null && !match.holdsAt(db)) WithMatchResult.Failure(match) else throw e
  }
}

/**
 * [withMatch] for a match of a nullable value and a body that takes the value only when it is there: a null value
 * counts as the match having gone away, and the body does not run.
 */
@JvmName("withMatchNotNull")
suspend fun <T : Any, R> withMatch(match: Match<T?>, body: suspend CoroutineScope.(T) -> R): WithMatchResult<R> {
  if (match.value == null) return WithMatchResult.Failure(match)
  return match.withMatch { value -> body(value!!) }
}

@JvmName("withThisMatch")
suspend fun <T, R> Match<T>.withMatch(body: suspend CoroutineScope.(T) -> R): WithMatchResult<R> = withMatch(this, body)
