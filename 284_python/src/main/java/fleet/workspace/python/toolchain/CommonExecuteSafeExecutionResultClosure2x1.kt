/*
 * Runs an executable through the exec API with the captured arguments and working directory, and
 * returns its process output. It is a suspending function of a coroutine scope.
 */
package fleet.workspace.python.toolchain

import fleet.api.ExecApi
import fleet.api.FileAddress
import fleet.api.exec.ProcessOutput
import fleet.api.exec.processOutput
import kotlinx.coroutines.CoroutineScope

internal class CommonExecuteSafeExecutionResultClosure2x1(private val exec: ExecApi,
                                                          private val executable: FileAddress,
                                                          private val arguments: List<String>,
                                                          private val workingDir: FileAddress) : suspend (CoroutineScope) -> ProcessOutput {
  override suspend fun invoke(scope: CoroutineScope): ProcessOutput =
    exec.processOutput(executable.path.joinToString()) {
      args = arguments
      // The working directory uses the address path as it is, while the command string above is
      // built by joining the executable's path with joinToString.
      workingDirectory = workingDir.path
    }
}
