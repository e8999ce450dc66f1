package fleet.util.async

import fleet.util.logging.KLogger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlin.coroutines.CoroutineContext

/** Runs [body] with a supervisor scope, where a failed child does not fail its siblings. */
suspend fun <T> withSupervisor(body: suspend CoroutineScope.(CoroutineScope) -> T): T = supervisorScope { body(this) }

/** Runs [body] with a child scope that ends with [body]: what [body] launched in it and left running is cancelled. */
suspend fun <T> withCoroutineScope(body: suspend CoroutineScope.(CoroutineScope) -> T): T =
  coroutineScope { body(this).also { coroutineContext.cancelChildren() } }

/** This context with its coroutine name extended by [name]. */
fun CoroutineContext.coroutineNameAppended(name: String, separator: String = " > "): CoroutineContext {
  val old = this[CoroutineName]?.name
  return this + CoroutineName(if (old == null) name else "$old$separator$name")
}

/** A handler that logs uncaught coroutine failures with the logger [logger] gives. */
fun logExceptions(logger: () -> KLogger): CoroutineExceptionHandler =
  CoroutineExceptionHandler { context, e -> logger().error(e, "Unhandled exception in ${context[CoroutineName]?.name ?: "coroutine"}") }

fun logExceptions(logger: KLogger): CoroutineExceptionHandler = logExceptions { logger }

/** A dispatcher with no bound on its threads, for blocking work. */
@OptIn(ExperimentalCoroutinesApi::class)
val unlimitedDispatcher: kotlinx.coroutines.CoroutineDispatcher = Dispatchers.IO.limitedParallelism(Int.MAX_VALUE)

/** The value of the deferred or the failure it ended with; cancellation of the caller passes on. */
suspend fun <T> Deferred<T>.awaitResult(): Result<T> =
  try {
    Result.success(await())
  }
  catch (e: Throwable) {
    if (e is kotlin.coroutines.cancellation.CancellationException && !isCancelled) throw e
    Result.failure(e)
  }

/** The next element of the channel, or the reason it is closed. */
suspend fun <T> receiveResult(channel: ReceiveChannel<T>): Result<T> =
  channel.receiveCatching().let { r ->
    if (r.isSuccess) Result.success(r.getOrThrow())
    else Result.failure(r.exceptionOrNull() ?: kotlinx.coroutines.channels.ClosedReceiveChannelException("Channel was closed"))
  }

/** Waits given by growing or constant steps between attempts. */
fun interface DelayStrategy {
  /** The delay after one of [previous] milliseconds (0 for the first). */
  fun nextDelay(previous: Long): Long

  companion object {
    fun constant(delayMs: Long): DelayStrategy = DelayStrategy { delayMs }
    fun exponential(initial: Long, max: Long, factor: Double = 2.0): DelayStrategy =
      DelayStrategy { previous -> if (previous <= 0) initial else minOf(max, (previous * factor).toLong()) }
  }
}

/** Tries [body] until it gives a value, waiting between failed attempts as [delayStrategy] says. */
suspend fun <T : Any> spin(delayStrategy: DelayStrategy, body: suspend () -> T?): T {
  var delayMs = 0L
  while (true) {
    val result = try { body() } catch (e: kotlin.coroutines.cancellation.CancellationException) { throw e } catch (e: Throwable) { null }
    if (result != null) return result
    delayMs = delayStrategy.nextDelay(delayMs)
    kotlinx.coroutines.delay(delayMs)
  }
}

/** A job with a value, that can be asked to finish. */
class Handle<T>(val job: Job, private val result: Deferred<T>, private val onShutdown: () -> Unit = { job.cancel() }) {
  suspend fun await(): T = result.await()
  fun scheduleShutdown() = onShutdown()

  /** The value as it comes: whether it is there yet, or how its making failed. */
  val value: Deferred<T> get() = result

  /** Asks the handle to finish and waits until its job has ended. */
  suspend fun shutdownAndWait() {
    scheduleShutdown()
    job.join()
  }
}

/** A scope whose handles are launched in it. */
class HandleScope(val scope: CoroutineScope) : CoroutineScope by scope {
  fun <T> handle(body: suspend CoroutineScope.() -> T): Handle<T> {
    val d = scope.async(block = body)
    return Handle(d, d)
  }

  /**
   * A handle whose value is what [body] passes to its continuation `cc`; `cc` then waits until the handle is asked
   * to shut down, so [body] keeps its resources open until then.
   */
  @JvmName("handleWithContinuation")
  fun <T> handle(body: suspend CoroutineScope.(cc: suspend CoroutineScope.(T) -> Unit) -> Unit): Handle<T> {
    val value = kotlinx.coroutines.CompletableDeferred<T>()
    val shutdown = kotlinx.coroutines.CompletableDeferred<Unit>()
    val job = scope.launch {
      body { v ->
        value.complete(v)
        shutdown.await()
      }
    }
    job.invokeOnCompletion { e -> value.completeExceptionally(e ?: IllegalStateException("handle ended without a value")) }
    // A body that has not passed its value on yet is still starting: shutting it down cancels it.
    return Handle(job, value) { if (!value.isCompleted) job.cancel(); shutdown.complete(Unit) }
  }
}

suspend fun <T> handleScope(body: suspend HandleScope.() -> T): T = coroutineScope { HandleScope(this).body() }
