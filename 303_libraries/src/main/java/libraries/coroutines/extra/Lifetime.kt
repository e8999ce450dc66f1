package libraries.coroutines.extra

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlin.coroutines.CoroutineContext

/** A span of time that work is bound to: a coroutine scope that ends when it is terminated. */
interface Lifetime : CoroutineScope {
  val isTerminated: Boolean get() = !coroutineContext[Job]!!.isActive
}

/** A lifetime that its owner ends with [terminate]; a child of [parent] when given. */
open class LifetimeSource(parent: Lifetime? = null) : Lifetime {
  private val job = SupervisorJob(parent?.coroutineContext?.get(Job))
  override val coroutineContext: CoroutineContext = (parent?.coroutineContext ?: kotlin.coroutines.EmptyCoroutineContext) + job

  fun terminate() = cancel()
}

/** A lifetime that ends with [parent] or when terminated itself. */
fun nested(parent: Lifetime): LifetimeSource = LifetimeSource(parent)

/** Runs [action] on every element until the channel is closed. */
suspend inline fun <T> ReceiveChannel<T>.forEach(action: (T) -> Unit) {
  for (e in this) action(e)
}
