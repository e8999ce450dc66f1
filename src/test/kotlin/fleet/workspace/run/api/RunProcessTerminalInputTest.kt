package fleet.workspace.run.api

import fleet.api.ExitStatus
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.LocalExecApi
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals

class RunProcessTerminalInputTest {
  // A run's process is started in a Pty, where a run tab's Enter (a carriage return) ends a line and Ctrl+C interrupts:
  // the in-process daemon ran it with plain pipes, so a program reading a line waited for good and Ctrl+C did nothing.
  @Test
  fun `a line typed into a run's terminal reaches its process, and Ctrl+C interrupts it`(): Unit = runBlocking {
    val dir = FileAddress(HostId(UID.random()), ProtocolPath.of(System.getProperty("java.io.tmpdir"), Os.Linux))
    val process = LocalExecApi().runExecProcess(dir, "sh", listOf("-c", "read l; echo \"got \$l\"; sleep 30"), emptyMap(), Pty(80, 30, true, true))
    process.stdin.send(Blob("abc\r".toByteArray()))
    withTimeout(10_000) {
      var output = ""
      while ("got abc" !in output) output += String(process.stdout.receive().bytes)
      // sent again until the process ends: a Ctrl+C that comes while the shell is between the echo and the sleep is lost
      while (!process.exitStatus.isCompleted) {
        process.stdin.send(Blob(byteArrayOf(3)))
        delay(200)
      }
      assertEquals(ExitStatus.ExitCode(130), process.exitStatus.await())
    }
  }
}
