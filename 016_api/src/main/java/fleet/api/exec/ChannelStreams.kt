package fleet.api.exec

import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.runBlocking
import java.io.InputStream
import java.io.OutputStream

/** Reads the blobs of [channel] as a blocking stream; the stream ends when the channel closes. */
class ChannelInputStream(private val channel: ReceiveChannel<Blob>) : InputStream() {
  private var current: ByteArray = ByteArray(0)
  private var position = 0
  private var ended = false

  /** Makes bytes available; false at the end of the channel. */
  private fun fill(): Boolean {
    while (position >= current.size) {
      if (ended) return false
      val next = runBlocking { channel.receiveCatching() }.getOrNull()
      if (next == null) {
        ended = true
        return false
      }
      current = next.bytes
      position = 0
    }
    return true
  }

  override fun read(): Int = if (fill()) current[position++].toInt() and 0xFF else -1

  override fun read(b: ByteArray, off: Int, len: Int): Int {
    if (len == 0) return 0
    if (!fill()) return -1
    val n = minOf(len, current.size - position)
    System.arraycopy(current, position, b, off, n)
    position += n
    return n
  }

  override fun available(): Int = current.size - position

  override fun close() {
    ended = true
    channel.cancel()
  }
}

/** Writes to [channel] as a blocking stream: each write sends one blob; closing the stream closes the channel. */
class ChannelOutputStream(private val channel: SendChannel<Blob>) : OutputStream() {
  override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

  override fun write(b: ByteArray, off: Int, len: Int) {
    if (len == 0) return
    val blob = Blob(b.copyOfRange(off, off + len))
    // A wait in runBlocking runs the other coroutines of a thread that is itself in runBlocking (the workspace's): one of
    // them may write its message between two parts of this one (a header and its content), so it waits only when it must.
    if (!channel.trySend(blob).isSuccess) runBlocking { channel.send(blob) }
  }

  override fun close() {
    channel.close()
  }
}
