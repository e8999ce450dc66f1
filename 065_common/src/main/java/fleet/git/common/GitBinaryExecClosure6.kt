/*
 * Wraps a postprocessor that takes only stdout, stderr and the process, so it fits a callback
 * shape that also supplies stdin.
 */
package fleet.git.common

import fleet.api.exec.Process
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

internal class GitBinaryExecClosure6<T>(
  private val postproc: suspend (stdout: Flow<Blob>,
                                 stderr: Flow<Blob>,
                                 call: Process
  ) -> T
) : suspend (SendChannel<Blob>, Flow<Blob>, Flow<Blob>, Process) -> T {
  /**
   * stdin is ignored; the flows pass through unchanged and postproc's result is returned directly.
   */
  override suspend fun invoke(stdin: SendChannel<Blob>,
                              stdout: Flow<Blob>,
                              stderr: Flow<Blob>,
                              call: Process
  ): T = postproc(stdout, stderr, call)
}
