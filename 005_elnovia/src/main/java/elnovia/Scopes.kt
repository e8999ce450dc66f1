package elnovia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.impl.balance

typealias Composable = androidx.compose.runtime.Composable

typealias ElnoviaComposable = androidx.compose.runtime.Composable

/** Runs block under its own key, so what it remembers is kept apart per key. */
@Composable
inline fun <T> ElnoviaContext.scope(key: Any?, crossinline block: @Composable ElnoviaContext.() -> T): T {
  val context = this
  return androidx.compose.runtime.key(key) { context.block() }
}

@Composable
inline fun <T> ElnoviaContext.remember(crossinline calculation: () -> T): T =
  androidx.compose.runtime.remember { calculation() }

@Composable
inline fun <T> ElnoviaContext.remember(key1: Any?, crossinline calculation: () -> T): T =
  androidx.compose.runtime.remember(key1) { calculation() }

@Composable
inline fun <T> ElnoviaContext.remember(key1: Any?, key2: Any?, crossinline calculation: () -> T): T =
  androidx.compose.runtime.remember(key1, key2) { calculation() }

@Composable
inline fun <T> ElnoviaContext.remember(key1: Any?, key2: Any?, key3: Any?, crossinline calculation: () -> T): T =
  androidx.compose.runtime.remember(key1, key2, key3) { calculation() }

/** A mutable holder kept at this place of the composition. */
class Storage<T>(var value: T? = null)

@Composable
fun <T> ElnoviaContext.storage(vararg keys: Any?): Storage<T> =
  androidx.compose.runtime.remember(*keys) { Storage() }

/** Runs body once when entering the composition and again whenever a key changes. */
@Composable
fun ElnoviaContext.sideEffect(vararg keys: Any?, body: () -> Unit) {
  DisposableEffect(*keys) {
    protectingScopes { body() }
    onDispose { }
  }
}

/**
 * Runs body now and again each time a snapshot state or cell it read changes, until this call
 * leaves the composition.
 */
@Composable
fun ElnoviaContext.lambda(body: ElnoviaContext.() -> Unit) {
  _lambda(body)
}

@Composable
fun ElnoviaContext.lambda(active: Boolean, body: ElnoviaContext.() -> Unit) {
  _lambda(body)
}

@Composable
fun ElnoviaContext._lambda(body: ElnoviaContext.() -> Unit) {
  val currentBody = rememberUpdatedState(body)
  val interceptor = getCurrent(LambdaInterceptor.compositionLocal)
  val context = LambdaContext(this, androidx.compose.runtime.remember { Storage(ID.NULL) }, androidx.compose.runtime.remember { Storage<Any?>() })
  DisposableEffect(Unit) {
    val id = lambdaIds.incrementAndGet()
    val observer = SnapshotStateObserver { it() }
    observer.start()
    var disposed = false
    lateinit var run: (Unit) -> Unit
    val invalidate: (Any?) -> Unit = { if (!disposed) run(Unit) }
    run = { _ ->
      val f = currentBody.value
      interceptor.execute(id, invalidate) {
        observer.observeReads(Unit, run) { interceptor.wrap(f, DebugLocation(f))(context) }
      }
    }
    run(Unit)
    onDispose {
      disposed = true
      interceptor.destroy(id) {
        observer.stop()
        observer.clear()
      }
    }
  }
}

private val lambdaIds = java.util.concurrent.atomic.AtomicInteger()

internal class LambdaContext(
  val parent: ElnoviaContext,
  val idStorage: Storage<ID>,
  val anyStorage: Storage<Any?>,
) : ElnoviaContext by parent

fun loadId(context: ElnoviaContext): ID = (context as? LambdaContext)?.idStorage?.value ?: ID.NULL

fun storeId(context: ElnoviaContext, id: ID) {
  (context as? LambdaContext)?.idStorage?.value = id
}

fun ElnoviaContext.storage(context: ElnoviaContext): Storage<Any?> = (context as? LambdaContext)?.anyStorage ?: Storage()

/** Runs block apart from the scope being built: it neither enters nor leaves scopes. */
inline fun <T> ElnoviaContext.protectingScopes(block: () -> T): T {
  val state = elnoviaState
  val before = state?.balance ?: -1
  try {
    return block()
  } finally {
    if (state != null && before >= 0) state.balance(before)
  }
}

/** Runs body with the given bindings added to those of this context. */
@Composable
inline fun <T> ElnoviaContext.withBindings(bindings: Bindings, body: @Composable ElnoviaContext.() -> T): T =
  SimpleElnoviaContext(this.bindings + bindings, elnoviaState).body()

@Composable
inline fun <T> ElnoviaContext.withMergedBindings(bindings: Bindings, body: @Composable ElnoviaContext.() -> T): T =
  withBindings(bindings, body)

/** Runs body with a context that remembers nothing. */
inline fun <T> ElnoviaContext.withReadOnly(body: ElnoviaContext.() -> T): T =
  SimpleElnoviaContext(bindings, null).body()

/** Runs body outside any composition with a read-only context holding bindings. */
inline fun <T> withoutElnovia(bindings: Bindings, body: ElnoviaContext.() -> T): T =
  SimpleElnoviaContext(bindings, null).body()

/** Runs f and returns its result, or null after logging when it throws. */
inline fun <T> ElnoviaContext.catching(f: ElnoviaContext.() -> T): T? =
  try {
    f()
  } catch (e: kotlinx.coroutines.CancellationException) {
    throw e
  } catch (e: Exception) {
    java.util.logging.Logger.getLogger("elnovia").log(java.util.logging.Level.WARNING, "failure in view", e)
    null
  }

fun <T> byReference(x: T): ByReference<T> = object : ByReference<T> {
  override val x: T = x
  override fun equals(other: Any?): Boolean = other is ByReference<*> && other.x === x
  override fun hashCode(): Int = System.identityHashCode(x)
}

/** Runs callbacks so that they see what the user saw; the default runs them as they are. */
interface CallbackInterceptor {
  fun <T> execute(f: () -> T): T

  operator fun plus(other: CallbackInterceptor): CallbackInterceptor {
    val outer = this
    return object : CallbackInterceptor {
      override fun <T> execute(f: () -> T): T = outer.execute { other.execute(f) }
    }
  }

  companion object {
    val None: CallbackInterceptor = object : CallbackInterceptor {
      override fun <T> execute(f: () -> T): T = f()
    }
  }
}

object CallbackInterceptorCompositionLocal {
  internal val local = staticCompositionLocalOf { CallbackInterceptor.None }
  val key: ElnoviaKey<CallbackInterceptor> = ElnoviaKey("callbackInterceptor")

  val current: CallbackInterceptor
    @Composable get() = local.current

  fun get(bindings: Bindings): CallbackInterceptor = bindings[key] ?: CallbackInterceptor.None
}

@Composable
fun <T> ElnoviaContext.withCallbackInterceptor(interceptor: CallbackInterceptor, body: @Composable ElnoviaContext.() -> T): T {
  val combined = CallbackInterceptorCompositionLocal.current + interceptor
  val context = SimpleElnoviaContext(bindings.update { set(CallbackInterceptorCompositionLocal.key, combined) }, elnoviaState)
  var result: Any? = null
  CompositionLocalProvider(CallbackInterceptorCompositionLocal.local provides combined) {
    result = context.body()
  }
  @Suppress("UNCHECKED_CAST")
  return result as T
}
