package fleet.util

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/** A value sent between coroutines, which the receiver awaits. */
class Causal<T>(private val deferred: CompletableDeferred<T>) {
  constructor(value: T) : this(CompletableDeferred(value))

  suspend fun await(): T = deferred.await()
}

/** Marks a context whose work must not be counted as caused by the caller's requests. */
object WithoutCausalityContextElement : CoroutineContext.Element, CoroutineContext.Key<WithoutCausalityContextElement> {
  // The object is its own key; a getter, since passing `this` to a super constructor reads it before it is built.
  override val key: CoroutineContext.Key<*> get() = this
}

/** Runs [body] without the caller's causality. */
suspend fun <T> withoutCausality(body: suspend CoroutineScope.() -> T): T = withContext(WithoutCausalityContextElement, body)
