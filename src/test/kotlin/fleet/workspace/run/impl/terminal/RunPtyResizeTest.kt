package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.model.JediTerminal
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.LocalExecApi
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.rpc.core.Blob
import fleet.util.UID
import fleet.workspace.run.api.runExecProcess
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertTrue

class RunPtyResizeTest {
  // A run's process kept the 80 columns and 30 rows it starts with: the terminal worker's resize reached the connector,
  // which kept the size and told the process nothing, so `tput cols` in a run gave 80 whatever the run tab's width.
  @Test
  fun `the size of a run's terminal reaches its process`() = runBlocking {
    val dir = FileAddress(HostId(UID.random()), ProtocolPath.of(System.getProperty("java.io.tmpdir"), Os.Linux))
    val process = LocalExecApi().runExecProcess(dir, "sh", listOf("-c", "echo ready; read x; stty size"), emptyMap(), Pty(80, 30, true, true))
    val display = FleetTerminalDisplay(80, 30)
    val output = StringBuilder()
    withTimeout(10_000) {
      while ("ready" !in output) output.append(String(process.stdout.receive().bytes))
      // the size of the run tab, as the terminal worker's query gives it
      TerminalResizeCollector(JediTerminal(display, display.terminalTextBuffer, display.styleState), FleetConnector(process), this, display)
        .emit(120 to 40)
      process.stdin.send(Blob("\r".toByteArray()))
      for (blob in process.stdout) output.append(String(blob.bytes))
    }
    display.close()
    assertTrue("40 120" in output, "the process saw: $output")
  }
}
