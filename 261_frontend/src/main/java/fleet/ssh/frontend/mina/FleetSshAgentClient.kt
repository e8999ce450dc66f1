package fleet.ssh.frontend.mina

import fleet.rpc.core.Blob
import fleet.ssh.frontend.HostConnectionScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.apache.sshd.agent.common.AbstractAgentProxy
import org.apache.sshd.common.util.buffer.Buffer
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * An SSH agent reached over a socket: requests go to [inputChannel], and the agent's replies come
 * from [outputChannel], where a listener cuts them into whole messages for [messageChannel].
 */
internal class FleetSshAgentClient(
  val outputChannel: ReceiveChannel<Blob>,
  val inputChannel: SendChannel<Blob>,
  private val connectionScope: HostConnectionScope,
) : AbstractAgentProxy(null) {
  val messageChannel: Channel<Buffer> = Channel(Channel.UNLIMITED)

  private val open = AtomicBoolean(true)
  private val requestLock = Mutex()
  private val listener = connectionScope.launch(block = FleetSshAgentClientClosure1x1(this))

  override fun isOpen(): Boolean = open.get()

  // One request at a time, so each reply is matched to the request that caused it.
  override fun request(buffer: Buffer): Buffer {
    if (!isOpen) throw IOException("SSH agent client is closed")
    return connectionScope.blockingAsync {
      requestLock.withLock {
        inputChannel.send(buffer.compactBlob)
        messageChannel.receiveCatching().getOrNull() ?: throw IOException("SSH agent connection closed")
      }
    }
  }

  override fun close() {
    if (open.getAndSet(false)) {
      messageChannel.close()
      inputChannel.close()
      listener.cancel()
    }
    super.close()
  }
}
