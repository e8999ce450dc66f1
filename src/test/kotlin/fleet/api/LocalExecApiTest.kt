package fleet.api

import fleet.api.exec.processOutput
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class LocalExecApiTest {
  private val exec = LocalExecApi()

  @Test
  fun `a command gives back its output and exit code`(): Unit = runBlocking {
    val output = exec.processOutput("sh", "-c", "echo hello; echo oops >&2")
    assertEquals("hello\n", output.stdoutString())
    assertEquals("oops\n", output.stderrString())
    assertEquals(0, output.exitStatus.exitCode)
  }

  @Test
  fun `a failing command gives its non-zero exit code`(): Unit = runBlocking {
    val output = exec.processOutput("sh", "-c", "exit 3")
    assertEquals(3, output.exitStatus.exitCode)
  }
}
