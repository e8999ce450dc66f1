package fleet.rpc.relay.end2end

import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ReadableByteChannel
import java.nio.channels.WritableByteChannel

/**
 * One ByteChannel made of two: writes go to [writable], reads come from [readable]; closing closes both.
 */
internal class ReadWriteByteChannel(
  private val writable: WritableByteChannel,
  private val readable: ReadableByteChannel,
) : ByteChannel {
  override fun read(dst: ByteBuffer): Int = readable.read(dst)

  override fun write(src: ByteBuffer): Int = writable.write(src)

  override fun isOpen(): Boolean = writable.isOpen && readable.isOpen

  override fun close() {
    try {
      writable.close()
    } finally {
      readable.close()
    }
  }
}
