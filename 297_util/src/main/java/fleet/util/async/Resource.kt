package fleet.util.async

import fleet.util.logging.KLoggers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/** The proof that a resource handed its value to its consumer. */
class Consumed private constructor() {
  companion object {
    internal val INSTANCE = Consumed()
  }
}

/**
 * A value with a lifetime: [use] makes it, hands it to the body, and releases it when the body ends.
 */
interface Resource<out T> {
  suspend fun <U> use(body: suspend CoroutineScope.(T) -> U): U
}

/**
 * A resource made by [producer], which gets the consumer and must call it once with the value,
 * returning what the consumer returns; what follows that call is the release.
 */
fun <T> resource(producer: suspend CoroutineScope.(consumer: suspend (T) -> Consumed) -> Consumed): Resource<T> =
  object : Resource<T> {
    override suspend fun <U> use(body: suspend CoroutineScope.(T) -> U): U = coroutineScope {
      var result: Result<U>? = null
      producer { value ->
        result = Result.success(coroutineScope { body(value) })
        Consumed.INSTANCE
      }
      checkNotNull(result) { "resource producer returned without calling its consumer" }.getOrThrow()
    }
  }

fun <T> resourceOf(value: T): Resource<T> = resource { consumer -> consumer(value) }

fun <T, U> Resource<T>.map(f: suspend (T) -> U): Resource<U> = resource { consumer -> this@map.use { consumer(f(it)) } }

fun <T, U> Resource<T>.flatMap(f: suspend (T) -> Resource<U>): Resource<U> =
  resource { consumer -> this@flatMap.use { t -> f(t).use { u -> consumer(u) } } }

/** The resource made and released in [context]; the consumer runs in the caller's context. */
fun <T> Resource<T>.onContext(context: CoroutineContext): Resource<T> = resource { consumer ->
  val value = CompletableDeferred<T>()
  val done = CompletableDeferred<Consumed>()
  val job = launch(context) {
    this@onContext.use { value.complete(it); done.await() }
  }
  job.invokeOnCompletion { e -> if (e != null) value.completeExceptionally(e) }
  try {
    consumer(value.await())
  }
  finally {
    done.complete(Consumed.INSTANCE)
  }
}

/** A resource that starts this one without waiting for it and hands over its coming value. */
fun <T> Resource<T>.async(start: CoroutineStart = CoroutineStart.DEFAULT): Resource<Deferred<T>> = resource { consumer ->
  val value = CompletableDeferred<T>()
  val release = CompletableDeferred<Unit>()
  val job = launch(start = start) {
    this@async.use { value.complete(it); release.await() }
  }
  job.invokeOnCompletion { e -> if (e != null) value.completeExceptionally(e) }
  try {
    consumer(value)
  }
  finally {
    release.complete(Unit)
    if (start == CoroutineStart.LAZY && !job.isActive && !job.isCompleted) job.cancel()
  }
}

/** Starts the resource in [scope] and gives its value once made; the resource is released when [scope] ends. */
fun <T> Resource<T>.useOn(scope: CoroutineScope): Deferred<T> {
  val value = CompletableDeferred<T>()
  val job = scope.launch {
    this@useOn.use { value.complete(it); kotlinx.coroutines.awaitCancellation() }
  }
  job.invokeOnCompletion { e -> value.completeExceptionally(e ?: kotlinx.coroutines.CancellationException("scope ended")) }
  return value
}

/** Logs when the resource is made and when it is released. */
fun <T> Resource<T>.track(name: String): Resource<T> = resource { consumer ->
  val start = System.nanoTime()
  this@track.use {
    trackLogger.debug { "$name: acquired in ${(System.nanoTime() - start) / 1_000_000} ms" }
    try {
      consumer(it)
    }
    finally {
      trackLogger.debug { "$name: released" }
    }
  }
}

/** Logs when the deferred value is ready. */
fun <D : Deferred<*>> D.track(name: String): D {
  val start = System.nanoTime()
  invokeOnCompletion { e ->
    if (e == null) trackLogger.debug { "$name: done in ${(System.nanoTime() - start) / 1_000_000} ms" }
    else trackLogger.debug { "$name: ended with $e" }
  }
  return this
}

fun <T> Resource<T>.span(name: String): Resource<T> = resource { consumer ->
  this@span.use { consumer(it) }
}

@JvmName("trackResource")
fun <T> track(resource: Resource<T>, name: String): Resource<T> = resource.track(name)

@JvmName("trackDeferred")
fun <D : Deferred<*>> track(deferred: D, name: String): D = deferred.track(name)

internal val trackLogger = KLoggers.logger("fleet.util.async.track")

/** Runs [body] with this job, then cancels the job and waits for it to end. */
suspend fun <J : Job, T> J.use(body: suspend CoroutineScope.(J) -> T): T {
  try {
    return coroutineScope { body(this@use) }
  }
  finally {
    cancel()
    withContext(kotlinx.coroutines.NonCancellable) { join() }
  }
}

/** Runs [body] with every job, then cancels them all and waits for them. */
suspend fun <T> useAll(vararg jobs: Job, body: suspend CoroutineScope.() -> T): T {
  try {
    return coroutineScope { body() }
  }
  finally {
    jobs.forEach { it.cancel() }
    withContext(kotlinx.coroutines.NonCancellable) { jobs.forEach { it.join() } }
  }
}
