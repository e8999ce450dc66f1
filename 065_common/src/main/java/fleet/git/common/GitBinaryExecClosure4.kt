/*
 * Adapts collectOutput to a callback shape that also receives stdin, passing on the stored command
 * with stdout, stderr and the process to build a GitOutput.
 */
package fleet.git.common

import fleet.api.exec.Process
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

internal class GitBinaryExecClosure4(private val command: String) :
  suspend (SendChannel<Blob>, ReceiveChannel<Blob>, ReceiveChannel<Blob>, Process) -> GitOutput {
  /**
   * stdin is neither written nor closed here.
   */
  override suspend fun invoke(stdin: SendChannel<Blob>,
                              stdout: ReceiveChannel<Blob>,
                              stderr: ReceiveChannel<Blob>,
                              call: Process
  ): GitOutput = collectOutput(command, stdout, stderr, call)
}
