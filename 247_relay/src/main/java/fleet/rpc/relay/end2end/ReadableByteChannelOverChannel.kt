/*
 * Adapts a coroutine ReceiveChannel of byte chunks into a blocking ReadableByteChannel. Each read
 * runs under a lock and does one of two things: it drains bytes left over from the previous chunk,
 * or it blocks in runBlocking to receive the next chunk, then copies whatever fits into the
 * destination. An atomic state holds one of four values: the open channel with any leftover chunk,
 * EOF, Closed or Failed. Because close can race with read, read sets its next state only if the
 * state is still Open, then acts on whichever state won.
 */
package fleet.rpc.relay.end2end

import fleet.util.AtomicRef
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.AsynchronousCloseException
import java.nio.channels.ClosedChannelException
import java.nio.channels.ReadableByteChannel
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.runBlocking

// Blocking ReadableByteChannel view over a channel of byte chunks
internal class ReadableByteChannelOverChannel(channel: ReceiveChannel<ByteArray>) : ReadableByteChannel {
  companion object {
    private val log: KLogger = KLoggers.logger(ReadableByteChannelOverChannel::class)

  }

  private class UnusedBytes(
    // bytes read from channel but not consumed by previous `read(dst)`
    val bytes: ByteArray,
    // offset in `bytes` array where unconsumed bytes sequence starts
    val offset: Int
  )

  private sealed class State {
    data class Open(
      val channel: ReceiveChannel<ByteArray>,
      val buffer: UnusedBytes?
    ) : State()

    object EOF : State()

    object Closed : State()

    data class Failed(
      val cause: Throwable
    ) : State()
  }

  /**
   * Only read moves the state from Open to EOF or Failed, and only close moves it from Open to
   * Closed.
   */
  private val state: AtomicRef<State> = AtomicRef(State.Open(channel, null))

  /**
   * Serializes reads so leftover bytes are consumed in order and at most one receive is pending;
   * close does not take this lock.
   */
  private val readLock = Object()

  override fun close() {
    // Swaps to Closed only from Open, so a repeated close, or a close after EOF or failure, keeps
    // the terminal state and cancels the channel at most once.
    val old = state.getAndUpdate {
      when (it) {
        is State.Open -> State.Closed
        else -> it
      }
    }
    if (old is State.Open) {
      log.trace { "Cancelling underlying channel" }
      old.channel.cancel(CancellationException("ReadableByteChannelOverChannel#close"))
    }
  }

  override fun isOpen(): Boolean =
    state.get() is State.Open

  override fun read(dst: ByteBuffer?): Int {
    requireNotNull(dst)
    log.trace { "@read" }
    return synchronized(readLock) {
      log.trace { "@read > locked" }
      when (val state = state.get()) {
        is State.Closed -> {
          log.trace { "@read closed" }
          throw ClosedChannelException()
        }
        is State.Failed -> {
          log.trace { "@read failed" }
          throw IOException("Underlying channel was closed with error", state.cause)
        }
        is State.Open -> {

          log.trace { "@read Open" }
          val (written, nextState) =
            if (state.buffer != null) {
              log.trace { "@read Open > using remaining buffer" }
              val (written, remaining) = write(dst, state.buffer)
              written to state.copy(buffer = remaining)
            }
            else {
              log.trace { "@read Open > receiving from channel" }
              // Blocks the calling thread until a chunk arrives or the channel is closed.
              val result: ChannelResult<ByteArray> = runBlocking {
                state.channel.receiveCatching()
              }

              if (result.isSuccess) {
                val bytes = result.getOrNull() ?: error("result.isSuccess, but value is null")
                val (written, remaining) = write(dst, UnusedBytes(bytes, 0)
                )
                written to state.copy(buffer = remaining)
              }
              else {
                // A close without a cause gives -1 and EOF; a close with a cause gives -1 and
                // Failed, which the check below turns into an IOException.
                if (result.isClosed) {

                  // if the cause is null then it was legitimately closed
                  val cause = result.exceptionOrNull()
                  -1 to if (cause == null) State.EOF else State.Failed(cause)
                }
                else if (result.isFailure) {
                  error("The result cannot be [failed][ChannelResult.isFailure] without being [closed][ChannelResult.isClosed].")
                }
                else {
                  error("unreachable")
                }
              }
            }
          log.trace { "@read Open > written $written bytes, next state is $nextState" }
          // If close ran during the receive, Closed is kept, the received bytes are dropped, and
          // AsynchronousCloseException is thrown below.
          val finalState = this.state.updateAndGet { s ->
            if (s is State.Open) {
              nextState
            }
            else {
              s
            }
          }
          when (finalState) {
            is State.Failed -> throw IOException("Underlying channel was closed with error", finalState.cause)
            is State.Closed -> throw AsynchronousCloseException()
            is State.Open, is State.EOF -> {}
          }
          // Can be zero when dst has no free space, and the whole chunk then stays as leftover, or
          // when the received chunk is empty.
          written
        }
        State.EOF -> {
          log.trace { "@read EOF" }
          // EOF was encountered on the previous `read(dst)`
          -1
        }
      }
    }
  }

  /**
   * Copies min(free, available) bytes: a 10-byte chunk at offset 4 into a buffer with 3 free bytes
   * copies 3 and leaves leftover at offset 7; if all 6 fit, leftover is null.
   */
  private fun write(dst: ByteBuffer, unused: UnusedBytes): Pair<Int, UnusedBytes?> {
    val free = dst.limit() - dst.position()
    val available = unused.bytes.size - unused.offset
    val length = min(free, available)
    dst.put(unused.bytes, unused.offset, length)
    val remaining =
      if (available > length) {
        UnusedBytes(unused.bytes, unused.offset + length)
      }
      else null
    return length to remaining
  }
}
