package fleet.docker.frontend.ssh

import fleet.api.ExitStatus
import fleet.api.exec.Process
import fleet.rpc.core.Blob
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class SshCheckConnectionErrorMessageTest {
  // Test Connection of Docker's SSH dialog reported "Connection Error" with no message: the check took the message from
  // the ssh process's streams after waitOutput had read them to their end.
  @Test
  fun `a failed connection check carries the message ssh gave`() {
    val refused = "ssh: connect to host 127.0.0.1 port 2299: Connection refused\r\n"
    val stdout = Channel<Blob>(Channel.UNLIMITED).apply { trySend(Blob(refused.toByteArray())); close() }
    val stderr = Channel<Blob>(Channel.UNLIMITED).apply { close() }
    val ssh = Process(1, CompletableDeferred(ExitStatus.ExitCode(255)), Channel(Channel.UNLIMITED), stdout, stderr, Channel(Channel.UNLIMITED))
    val error = runBlocking { coroutineScope { SshExecutorCheckConnectionClosure3()(this, ssh) } }
    assertEquals(refused, error?.message)
  }
}
