package fleet.util.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

suspend fun <T : Any> Flow<T?>.firstNotNull(): T = first { it != null }!!

/** Elements gathered into lists, each list sent when [timeoutMs] passed since its first element. */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> Flow<T>.chunkedByTimeout(timeoutMs: Long): Flow<List<T>> = channelFlow {
  val upstream = produce(capacity = Channel.UNLIMITED) { collect { send(it) } }
  while (true) {
    val first = upstream.receiveCatching().getOrNull() ?: break
    val chunk = arrayListOf(first)
    val deadline = System.currentTimeMillis() + timeoutMs
    var open = true
    while (open) {
      val left = deadline - System.currentTimeMillis()
      if (left <= 0) break
      select<Unit> {
        upstream.onReceiveCatching { r -> r.getOrNull()?.let { chunk.add(it) } ?: run { open = false } }
        onTimeout(left) { open = false }
      }
      if (!open && upstream.isClosedForReceive) break
    }
    send(chunk)
    if (upstream.isClosedForReceive) {
      val rest = ArrayList<T>()
      while (true) rest.add(upstream.tryReceive().getOrNull() ?: break)
      if (rest.isNotEmpty()) send(rest)
      break
    }
  }
}

/** Elements that arrive while the previous one is handled are gathered into one list. */
fun <T> Flow<T>.chunked(): Flow<List<T>> = channelFlow {
  val upstream = Channel<T>(Channel.UNLIMITED)
  launch { try { collect { upstream.send(it) } } finally { upstream.close() } }
  while (true) {
    val first = upstream.receiveCatching().getOrNull() ?: break
    val chunk = arrayListOf(first)
    while (true) chunk.add(upstream.tryReceive().getOrNull() ?: break)
    send(chunk)
  }
}.buffer(Channel.RENDEZVOUS) // a chunk waits for the collector: what comes meanwhile goes into the next one

/** While the collector is busy, new elements are folded with [reduce] into one. */
fun <T> Flow<T>.conflateReduce(reduce: (T, T) -> T): Flow<T> = chunked().map { it.reduce(reduce) }

/** The first element, then at most one element each [period]: the latest one. */
fun <T> Flow<T>.throttleLatest(period: Duration): Flow<T> = channelFlow {
  val upstream = Channel<T>(Channel.CONFLATED)
  launch { try { collect { upstream.send(it) } } finally { upstream.close() } }
  while (true) {
    val v = upstream.receiveCatching().getOrNull() ?: break
    send(v)
    delay(period)
  }
}

fun <T> Flow<T>.throttleLatest(periodMs: Long): Flow<T> = throttleLatest(periodMs.milliseconds)

/** Collects the flow in [coroutineScope] into a channel. */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> Flow<T>.consumeToChannelIn(coroutineScope: CoroutineScope, capacity: Int = Channel.UNLIMITED): ReceiveChannel<T> =
  coroutineScope.produce(capacity = capacity) { collect { send(it) } }

/** A state flow of [f] applied to this one's values. */
fun <T, R> StateFlow<T>.view(f: (T) -> R): StateFlow<R> = object : StateFlow<R> {
  override val value: R get() = f(this@view.value)
  override val replayCache: List<R> get() = listOf(value)
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<R>): Nothing {
    var last: Any? = NONE
    this@view.collect {
      val v = f(it)
      if (v != last) {
        last = v
        collector.emit(v)
      }
    }
  }
}

private object NONE
