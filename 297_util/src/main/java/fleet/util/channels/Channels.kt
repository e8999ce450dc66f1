package fleet.util.channels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.SelectBuilder
import kotlinx.coroutines.selects.select

/** The two ends of a new channel. */
fun <T> channels(capacity: Int = Channel.RENDEZVOUS): Pair<SendChannel<T>, ReceiveChannel<T>> = split(Channel(capacity))

fun <T> split(channel: Channel<T>): Pair<SendChannel<T>, ReceiveChannel<T>> = channel to channel

/** Runs [body], then closes this channel (with the failure of [body], if any). */
suspend fun <C : SendChannel<*>, T> C.use(body: suspend CoroutineScope.(C) -> T): T {
  var failure: Throwable? = null
  try {
    return coroutineScope { body(this@use) }
  }
  catch (e: Throwable) {
    failure = e
    throw e
  }
  finally {
    close(failure)
  }
}

/** Runs [body], then closes every channel. */
suspend fun <T> useAll(vararg channels: SendChannel<*>, body: suspend CoroutineScope.() -> T): T {
  var failure: Throwable? = null
  try {
    return coroutineScope { body() }
  }
  catch (e: Throwable) {
    failure = e
    throw e
  }
  finally {
    channels.forEach { it.close(failure) }
  }
}

/** Runs [body], then cancels every channel, dropping what was not received. */
suspend fun <T> consumeAll(vararg channels: ReceiveChannel<*>, body: suspend CoroutineScope.() -> T): T {
  try {
    return coroutineScope { body() }
  }
  finally {
    channels.forEach { it.cancel() }
  }
}

/** Selects with [clauses] until a clause gives true, then cancels the channels. */
suspend fun consumeAllAndSelect(vararg channels: ReceiveChannel<*>, clauses: SelectBuilder<Boolean>.() -> Unit) {
  consumeAll(*channels) {
    while (!select(clauses)) {
    }
  }
}

/** The send failed because the buffer is full (not because the channel is closed). */
val ChannelResult<*>.isFull: Boolean get() = isFailure && !isClosed
