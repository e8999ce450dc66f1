package fleet.api

import fleet.api.exec.processOutput
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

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
  fun `each listed process goes by a name, not by its pid`(): Unit = runBlocking {
    val pidsAsNames = exec.getProcessList().filter { it.name == it.pid.toString() }
    assertTrue(pidsAsNames.isEmpty(), "named by their pid: ${pidsAsNames.take(5)}")
  }

  @Test
  fun `a failing command gives its non-zero exit code`(): Unit = runBlocking {
    val output = exec.processOutput("sh", "-c", "exit 3")
    assertEquals(3, output.exitStatus.exitCode)
  }

  @Test
  fun `a process whose scope runs on the caller's thread leaves that thread free`(): Unit = runBlocking {
    // The process's streams are served in this runBlocking's scope, whose only thread is the caller's.
    val stdout = Channel<Blob>(Channel.UNLIMITED)
    val control = Channel<ProcessCommand>()
    val result = LocalExecApi(this).exec("sh", listOf("-c", "sleep 1; echo hi"), null, EnvironmentOpts.Merge(), Channel(), control,
                                         stdout, Channel(Channel.UNLIMITED), null)
    val started = System.nanoTime()
    delay(10)
    assertTrue(System.nanoTime() - started < 500_000_000, "the thread was blocked while the process ran")
    assertEquals("hi\n", String(stdout.receive().bytes))
    assertEquals(ExitStatus.ExitCode(0), (result as RpcResult.Success).value.exitCode.await())
    control.close()
  }

  @Test
  fun `a process that closed its input before it was written ends alone, not its scope`(): Unit = runBlocking {
    // The scope is this runBlocking's, as the file-system daemon hands its serving's scope: a failed feeder would end it.
    val stdin = Channel<Blob>()
    val stdout = Channel<Blob>(Channel.UNLIMITED)
    val control = Channel<ProcessCommand>(Channel.UNLIMITED)
    val result = LocalExecApi(this).exec("sh", listOf("-c", "exec 0<&-; echo ready; exec sleep 5"), null, EnvironmentOpts.Merge(), stdin, control,
                                         stdout, Channel(Channel.UNLIMITED), null)
    assertEquals("ready\n", String(stdout.receive().bytes))
    stdin.send(Blob("initialize\n".toByteArray()))
    stdin.close()
    control.send(ProcessCommand.Terminate)
    assertTrue((result as RpcResult.Success).value.exitCode.await() is ExitStatus.ExitCode)
    control.close()
  }
}
