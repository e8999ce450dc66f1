package fleet.kernel.rete

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * The query engine of a coroutine tree. Queries here run again on each new state of the transactor, so the
 * engine only needs a scope that lives as long as the queries of the tree: [withRete] makes one.
 */
class Rete(private val scope: CoroutineScope) : AbstractCoroutineContextElement(Rete), CoroutineScope {
  companion object : CoroutineContext.Key<Rete>

  override val coroutineContext: CoroutineContext get() = scope.coroutineContext
}

/** Runs [body] with a [Rete] in its context, which ends when [body] returns. */
suspend fun <T> withRete(body: suspend CoroutineScope.() -> T): T = coroutineScope {
  withContext(Rete(this)) { body() }
}
