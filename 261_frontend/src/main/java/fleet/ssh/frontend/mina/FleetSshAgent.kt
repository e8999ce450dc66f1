/*
 * Helpers for SSH agent message buffers and for converting between MINA buffers and RPC blobs.
 */
package fleet.ssh.frontend.mina

import fleet.rpc.core.Blob
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import org.apache.sshd.common.util.buffer.Buffer
import org.apache.sshd.common.util.buffer.ByteArrayBuffer

internal val logger: KLogger by lazy { KLoggers.logger {} }

/**
 * Backfills the 4-byte length prefix with the bytes written after it. For example, a write
 * position of 20 gives a prefix of 16. The write position is then put back, so callers must have
 * reserved those 4 bytes first.
 */
internal fun Buffer.ensureCorrectLength() {
  val fullLength = wpos()
  wpos(0)
  putUInt((fullLength - 4).toLong())
  wpos(fullLength)
}

internal val Buffer.compactBlob: Blob
  get() = Blob(this.compactData)

internal fun Blob.asBuffer() = ByteArrayBuffer(this.bytes)
