package fleet.ssh.frontend.mina.proxycommand

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.apache.sshd.common.AttributeRepository
import org.apache.sshd.common.io.DefaultIoConnectFuture
import org.apache.sshd.common.io.IoConnectFuture
import org.apache.sshd.common.io.IoConnector
import org.apache.sshd.common.io.IoHandler
import org.apache.sshd.common.io.IoServiceEventListener
import org.apache.sshd.common.io.IoSession
import org.apache.sshd.common.util.closeable.AbstractCloseable
import java.net.SocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Each connect starts [proxyCommand] and runs one [ProxyCommandSession] over its standard streams
 * until the session or the command ends.
 */
internal class ProxyCommandIoConnector(
  private val scope: CoroutineScope,
  private val proxyCommand: String,
  private val handler: IoHandler,
) : AbstractCloseable(), IoConnector {
  private val job = SupervisorJob(scope.coroutineContext[Job])
  private val sessions = ConcurrentHashMap<Long, IoSession>()
  private var eventListener: IoServiceEventListener? = null

  override fun connect(targetAddress: SocketAddress, context: AttributeRepository?, localAddress: SocketAddress?): IoConnectFuture {
    val future = DefaultIoConnectFuture(targetAddress, null)
    scope.launch(job) {
      try {
        runProxyCommand(this, proxyCommand) { process ->
          val session = ProxyCommandSession(nextSessionId.incrementAndGet(), handler, this@ProxyCommandIoConnector, process, targetAddress)
          sessions[session.id] = session
          try {
            handler.sessionCreated(session)
            future.setSession(session)
            session.run()
          }
          finally {
            sessions.remove(session.id)
            session.close(true)
          }
        }
      }
      catch (e: CancellationException) {
        if (!future.isDone) future.cancel()
        throw e
      }
      catch (t: Throwable) {
        if (!future.isDone) future.setValue(t)
      }
    }
    return future
  }

  override fun getManagedSessions(): Map<Long, IoSession> = HashMap(sessions)

  override fun getIoServiceEventListener(): IoServiceEventListener? = eventListener

  override fun setIoServiceEventListener(listener: IoServiceEventListener?) {
    eventListener = listener
  }

  override fun doCloseImmediately() {
    sessions.values.forEach { it.close(true) }
    job.cancel()
    super.doCloseImmediately()
  }

  private companion object {
    val nextSessionId = AtomicLong()
  }
}
