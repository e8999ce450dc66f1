package fleet.rpc.core.util

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce

/**
 * A channel of [transform] of each element of this one, in order; it closes when this one closes (with its failure),
 * and cancelling it cancels this one.
 */
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
fun <T, R> ReceiveChannel<T>.map(transform: suspend (T) -> R): ReceiveChannel<R> {
  val source = this
  return GlobalScope.produce(Dispatchers.Unconfined) {
    try {
      for (element in source) send(transform(element))
    }
    finally {
      source.cancel()
    }
  }
}
