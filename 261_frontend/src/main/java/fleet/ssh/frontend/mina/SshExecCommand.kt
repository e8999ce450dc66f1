/*
 * Bundles the output channels and exit status of an SSH exec command, and can turn the optional
 * log channel into one text; collectLog waits for the exit status before draining the log.
 */
package fleet.ssh.frontend.mina

import fleet.api.ExitStatus
import fleet.rpc.core.Blob
import fleet.ssh.frontend.mina.OutputType.Stdout
import fleet.util.async.awaitResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.toList

data class SshExecCommand(
  val stdout: ReceiveChannel<Blob>,
  val stderr: ReceiveChannel<Blob>,
  val exitStatus: Deferred<ExitStatus>,
  private val log: ReceiveChannel<ProcessOutputEntry>? = null,
) {
  internal suspend fun collectLog(): String? {
    if (log == null) {
      logger.warn("createReadOnlyEditorWithLog was called on SshExecCommand without log. `withLogging = true` should be passed to execNonInteractiveCommand!")
      return null
    }
    // consumeAsFlow drains and closes the log channel, so a second call fails this check.
    check(!log.isClosedForReceive) { "createReadOnlyEditorWithLog can only be called once!" }
    val exitInformation = exitStatus.awaitResult()
    // If the exit status result is a failure, getOrNull yields null and the message reads "status
    // null".
    val exitDescription = "Error while connecting via ssh. Command exited with status ${exitInformation.getOrNull()}."
    // The exit line is typed Stdout, so it heads the stdout part; multi-line entries are split so
    // each line keeps its type.
    val events = listOf(ProcessOutputEntry(exitDescription, Stdout)) +
                 log.consumeAsFlow().toList().flatMap { entry ->
                   entry.text.lines().map { line ->
                     ProcessOutputEntry(line, entry.type)
                   }
                 }
    val (stdout, stderr) = events.partition { it.type == Stdout }
    val stdoutString = stdout.joinToString("\n") { it.text }
    val stderrString = stderr.joinToString("\n") { it.text }
    return buildString {
      append(stdoutString)
      // The stderr text gets a header only when it is not blank.
      append(if (stderrString.isNotBlank()) "\nError output:\n" + stderrString else "")
    }
  }
}
