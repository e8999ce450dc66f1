/*
 * Wraps a byte channel so that writes are compressed with raw deflate and reads are decompressed
 * with raw inflate, each using 64 KiB buffers, and passes both halves to ReadWriteByteChannel.
 */
package fleet.rpc.relay.end2end

import java.nio.channels.ByteChannel
import java.nio.channels.Channels
import java.nio.channels.WritableByteChannel
import java.util.zip.Deflater
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream

internal fun compressByteChannel(byteChannel: ByteChannel): ByteChannel {
  val compressionLevel: Int = Deflater.DEFAULT_COMPRESSION
  // With nowrap the data is raw deflate with no zlib header or checksum, so both peers must use
  // the same setting.
  val nowrap = true
  val bufferSize = 64 * 1024
  val inflater = Inflater(nowrap)
  val inflatedInputStream = InflaterInputStream(Channels.newInputStream(byteChannel), inflater, bufferSize)
  val deflatedByteChannel: WritableByteChannel = DeflaterByteChannel(byteChannel, compressionLevel, nowrap, bufferSize)
  val inflatedByteChannel = Channels.newChannel(inflatedInputStream)
  return ReadWriteByteChannel(deflatedByteChannel, inflatedByteChannel)
}
