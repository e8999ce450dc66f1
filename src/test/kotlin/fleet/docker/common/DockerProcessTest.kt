package fleet.docker.common

import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.api.RpcResult
import fleet.api.exec.Process
import fleet.docker.protocol.DockerError
import fleet.rpc.core.Blob
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class DockerProcessTest {
  private fun finished(code: Int, stdout: String, stderr: String): DockerProcess {
    fun channelOf(text: String) = Channel<Blob>(1).also { it.trySend(Blob(text.toByteArray())); it.close() }
    val process = Process(1, CompletableDeferred<ExitStatus>(ExitStatus.ExitCode(code)), Channel(Channel.UNLIMITED),
                          channelOf(stdout), channelOf(stderr), Channel<ProcessCommand>(Channel.UNLIMITED))
    return DockerProcess(process)
  }

  @Test
  fun exitCodeZeroGivesTheStandardOutput(): Unit = runBlocking {
    assertEquals(RpcResult.success("abc\n"), finished(0, "abc\n", "").toOutput())
  }

  @Test
  fun otherExitCodeGivesTheErrorOutputAsFailure(): Unit = runBlocking {
    assertEquals(RpcResult.failure(DockerError.GenericError("No such container: x")),
                 finished(1, "", "No such container: x\n").toOutput())
  }
}
