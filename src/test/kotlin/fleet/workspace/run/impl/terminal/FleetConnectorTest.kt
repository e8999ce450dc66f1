package fleet.workspace.run.impl.terminal

import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.api.exec.ExecApiProcess
import fleet.rpc.core.Blob
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class FleetConnectorTest {
  private fun process(stdout: Channel<Blob>, stdin: Channel<Blob> = Channel(Channel.UNLIMITED)) =
    ExecApiProcess(1, stdin, stdout, Channel(), Channel<ProcessCommand>(Channel.UNLIMITED), CompletableDeferred<ExitStatus>(), pty = true)

  private fun FleetConnector.readAll(): String {
    val out = StringBuilder()
    val buf = CharArray(4)
    while (true) {
      val n = read(buf, 0, buf.size)
      if (n < 0) return out.toString()
      out.appendRange(buf, 0, n)
    }
  }

  @Test
  fun `a character split between two chunks is decoded whole`() {
    val bytes = "añb€c".toByteArray()
    val stdout = Channel<Blob>(Channel.UNLIMITED)
    // Splits inside the two-byte ñ and inside the three-byte €.
    stdout.trySend(Blob(bytes.copyOfRange(0, 2)))
    stdout.trySend(Blob(bytes.copyOfRange(2, 5)))
    stdout.trySend(Blob(bytes.copyOfRange(5, bytes.size)))
    stdout.close()
    val connector = FleetConnector(process(stdout))
    assertEquals("añb€c", connector.readAll())
    assertFalse(connector.isConnected)
  }

  @Test
  fun `input sent by the terminal reaches the process`() {
    val stdin = Channel<Blob>(Channel.UNLIMITED)
    val connector = FleetConnector(process(Channel(), stdin))
    connector.sendBytes("ls\n".toByteArray(), true)
    assertEquals("ls\n", String(stdin.tryReceive().getOrThrow().bytes))
  }
}
