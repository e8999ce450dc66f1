package fleet.ssh.frontend.mina.proxycommand

import fleet.rpc.core.Blob
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import org.apache.sshd.common.io.IoHandler
import org.apache.sshd.common.io.IoService
import org.apache.sshd.common.io.IoSession
import org.apache.sshd.common.io.IoWriteFuture
import org.apache.sshd.common.util.buffer.Buffer
import org.apache.sshd.common.util.buffer.ByteArrayBuffer
import org.apache.sshd.common.util.closeable.AbstractCloseable
import java.io.EOFException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * An SSH transport session over a proxy command: bytes the SSH layer writes go to the command's
 * standard input, and its standard output is handed to [ioHandler] as received messages.
 */
internal class ProxyCommandSession(
  private val sessionId: Long,
  val ioHandler: IoHandler,
  private val service: IoService,
  private val process: ProxyCommandProcess,
  private val targetAddress: SocketAddress,
) : AbstractCloseable(), IoSession {
  lateinit var readingJob: Job
  lateinit var writingJob: Job

  private val attributes = ConcurrentHashMap<Any, Any>()
  private val writes = Channel<ProxyCommandWriteFuture>(Channel.UNLIMITED)
  private val readSuspended = MutableStateFlow(false)
  private val localAddress: SocketAddress = InetSocketAddress(InetAddress.getLoopbackAddress(), 0)

  override fun getId(): Long = sessionId

  override fun getAcceptanceAddress(): SocketAddress? = null

  override fun getRemoteAddress(): SocketAddress = targetAddress

  override fun getLocalAddress(): SocketAddress = localAddress

  override fun getAttribute(key: Any): Any? = attributes[key]

  override fun setAttribute(key: Any, value: Any): Any? = attributes.put(key, value)

  override fun setAttributeIfAbsent(key: Any, value: Any): Any? = attributes.putIfAbsent(key, value)

  override fun removeAttribute(key: Any): Any? = attributes.remove(key)

  override fun getService(): IoService = service

  override fun writeBuffer(buffer: Buffer): IoWriteFuture {
    val bytes = ByteArray(buffer.available())
    buffer.getRawBytes(bytes)
    val future = ProxyCommandWriteFuture(this, bytes)
    if (writes.trySend(future).isFailure) {
      future.setException(EOFException("ProxyCommand session $sessionId is closed for writing"))
    }
    return future
  }

  override fun shutdownOutputStream() {
    writes.close()
  }

  override fun suspendRead() {
    readSuspended.value = true
  }

  override fun resumeRead() {
    readSuspended.value = false
  }

  /**
   * Runs reading and writing until both end, then reports the session closed to [ioHandler].
   */
  suspend fun run() {
    coroutineScope {
      ProxyCommandSessionRunClosure2x1(this@ProxyCommandSession).invoke(this)
    }
  }

  suspend fun reader() {
    try {
      for (blob in process.stdout) {
        readSuspended.first { !it }
        ioHandler.messageReceived(this, ByteArrayBuffer(blob.bytes))
      }
    }
    catch (t: Throwable) {
      if (t is kotlinx.coroutines.CancellationException) throw t
      ioHandler.exceptionCaught(this, t)
    }
    finally {
      // Once the command's output ends nothing more can be exchanged, so pending writes stop too.
      writes.close()
    }
  }

  suspend fun writer() {
    for (future in writes) {
      try {
        process.stdin.send(Blob(future.bytes))
        future.setWritten()
      }
      catch (t: Throwable) {
        future.setException(t)
        for (rest in writes) {
          rest.setException(t)
        }
        if (t is kotlinx.coroutines.CancellationException) throw t
        ioHandler.exceptionCaught(this, t)
        return
      }
    }
  }

  override fun doCloseImmediately() {
    writes.close()
    if (::readingJob.isInitialized) readingJob.cancel()
    if (::writingJob.isInitialized) writingJob.cancel()
    super.doCloseImmediately()
  }

  override fun toString(): String = "ProxyCommandSession[id=$sessionId, target=$targetAddress]"
}
