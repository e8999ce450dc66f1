package fleet.kernel

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.exists
import fleet.kernel.rete.Match
import fleet.kernel.rete.WithMatchResult
import fleet.kernel.rete.getOrNull
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Thrown into a coroutine whose entities were deleted. */
class EntitiesGoneException(val entities: List<Entity>) : CancellationException("entities are gone: $entities")

internal fun DB.allExist(entities: List<Entity>): Boolean = asOf(this) { entities.all { it.exists() } }

/** Suspends until one of [entities] is no longer in the transactor's database. */
suspend fun Transactor.awaitAnyGone(entities: List<Entity>) {
  dbState.first { !it.allExist(entities) }
}

/**
 * A coroutine tied to [entities]: it starts only if they all exist and is cancelled as soon as one of them is
 * deleted. Sagas are the way features react over time; they make their changes with [change]. The result
 * tells how the saga ended: its value, or the error that stopped it (a failing saga does not fail its scope).
 */
fun <T> CoroutineScope.saga(vararg entities: Entity, name: String? = null, body: suspend CoroutineScope.() -> T): Deferred<Result<T>> {
  val list = entities.toList()
  var context: CoroutineContext = if (coroutineContext[Transactor] == null) {
    Transactor.currentTransactor() ?: EmptyCoroutineContext
  }
  else EmptyCoroutineContext
  if (name != null) context += CoroutineName(name)
  // Started from inside a change, the saga waits for the change to be committed, so it sees what the change made.
  val hooks = Transactor.currentChangeHooks()
  val deferred = async(context, start = if (hooks != null) CoroutineStart.LAZY else CoroutineStart.DEFAULT) {
    try {
      if (list.isEmpty()) Result.success(body())
      else withEntities(*list.toTypedArray()) {
        // the body's own job (the one its completion handlers watch) ends as the saga does: quietly when what the
        // body waited on is gone, as a sub-session deleted under its collection
        try {
          Result.success(body())
        }
        catch (e: EntitiesGoneException) {
          Result.failure(e)
        }
      }
    }
    catch (e: EntitiesGoneException) {
      Result.failure(e)
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Throwable) {
      System.err.println("saga ${name ?: ""} failed: $e")
      Result.failure(e)
    }
  }
  hooks?.add { deferred.start() }
  return deferred
}

/** The same as [saga], with the body passed as [action]. */
@JvmName("sagaAction")
fun <T> CoroutineScope.saga(vararg entities: Entity, name: String? = null, action: suspend CoroutineScope.() -> T, u1: Unit = Unit): Deferred<Result<T>> =
  saga(*entities, name = name, body = action)

/** Starts a saga in [scope]; used from inside a change, the saga runs after it. */
@JvmName("sagaIn")
fun <T> saga(scope: CoroutineScope, vararg entities: Entity, name: String? = null, body: suspend CoroutineScope.() -> T): Deferred<Result<T>> =
  scope.saga(*entities, name = name, body = body)

/** A scope whose children are sagas: it lives as long as [entities]. */
suspend fun <T> sagaScope(vararg entities: Entity, body: suspend CoroutineScope.() -> T): T? =
  tryWithEntities(*entities, body = body).getOrNull()

/**
 * Runs [body] while all [entities] exist; when one is deleted [body] is cancelled and [EntitiesGoneException]
 * is thrown.
 */
suspend fun <T> withEntities(vararg entities: Entity, body: suspend CoroutineScope.() -> T): T {
  val list = entities.toList()
  val transactor = coroutineContext.transactor
  if (!transactor.lastKnownDb.allExist(list)) throw EntitiesGoneException(list)
  var gone = false
  return try {
    coroutineScope {
      // the body starts at once, as a plain call would: dispatched, it ran after work queued meanwhile (a Ctrl+Space
      // pressed right after a typed key scheduled its completion before the key's auto-popup did)
      val main = async(start = CoroutineStart.UNDISPATCHED) { body() }
      val watch = launch {
        transactor.awaitAnyGone(list)
        gone = true
        main.cancel(EntitiesGoneException(list))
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
    if (gone) throw EntitiesGoneException(list) else throw e
  }
  catch (e: Exception) {
    // the body failed on what it read of one of the entities after its deletion (the entity gone, or a value it was
    // sure to have missing), before the watch saw it go
    if (!transactor.lastKnownDb.allExist(list)) throw EntitiesGoneException(list) else throw e
  }
}

/** Like [withEntities], but gives [WithMatchResult.Failure] when one of [entities] is or becomes deleted. */
suspend fun <T> tryWithEntities(vararg entities: Entity, body: suspend CoroutineScope.() -> T): WithMatchResult<T> =
  try {
    WithMatchResult.Success(withEntities(*entities, body = body))
  }
  catch (e: EntitiesGoneException) {
    if (e.entities == entities.toList()) WithMatchResult.Failure(Match.of(e.entities).also { it.retract() }) else throw e
  }
