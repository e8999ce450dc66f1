/*
 * Sends a text message to git's stdin as UTF-8 Blobs, closes stdin, and then gathers the command's
 * output through collectOutput.
 */
package fleet.git.common

import fleet.api.exec.Process
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlin.text.Charsets

internal class GitBinaryExecWithStdinClosure2(
  private val message: String,
  private val command: String
) : suspend (SendChannel<Blob>, ReceiveChannel<Blob>, ReceiveChannel<Blob>, Process) -> GitOutput {
  override suspend fun invoke(stdin: SendChannel<Blob>,
                              stdout: ReceiveChannel<Blob>,
                              stderr: ReceiveChannel<Blob>,
                              call: Process
  ): GitOutput {
    // the message is written to stdin in chunks of 512 characters
    for (encoded in message.chunked(512)) {
      // A 1200-character message gives three sends of 512, 512 and 176 characters; an empty
      // message sends none.
      stdin.send(Blob(encoded.toByteArray(Charsets.UTF_8)))
    }
    // Closing marks the end of input and happens before collectOutput, so git is not left waiting
    // for more input.
    stdin.close()

    return collectOutput(command, stdout, stderr, call)
  }
}
