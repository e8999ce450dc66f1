/*
 * Compresses each write into the wrapped channel: part of the source is copied into a fixed
 * buffer, deflated, and then sync-flushed, so the peer can inflate it without waiting for more
 * data.
 */
package fleet.rpc.relay.end2end

import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.nio.channels.WritableByteChannel
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import kotlin.math.min

internal class DeflaterByteChannel(private val byteChannel: WritableByteChannel, compressionLevel: Int, nowrap: Boolean, bufferSize: Int) : WritableByteChannel {

  override fun isOpen(): Boolean {
    return byteChannel.isOpen
  }

  override fun close() {
    byteChannel.close()
  }

  private val deflater = Deflater(compressionLevel, nowrap)

  // sync-flush mode so each write is emitted immediately
  private val deflatedOutputStream = DeflaterOutputStream(Channels.newOutputStream(byteChannel), deflater, bufferSize, true)

  private val buffer = ByteArray(bufferSize)

  override fun write(src: ByteBuffer?): Int {
    requireNotNull(src)
    // Each call takes at most one buffer, so the caller must loop. For example, with 100000 bytes
    // remaining and a 65536-byte buffer, it returns 65536 and leaves 34464 bytes in src.
    val bytesToWrite = min(src.remaining(), buffer.size)
    src.get(buffer, 0, bytesToWrite)
    deflatedOutputStream.write(buffer, 0, bytesToWrite)
    deflatedOutputStream.flush()
    return bytesToWrite
  }
}
