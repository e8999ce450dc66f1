/*
 * Waits for the remote cache-directory creation command to finish and throws
 * UnexpectedProcessResultException with the command's log unless it exited with code 0.
 */
package fleet.ssh.frontend

import fleet.api.ExitStatus
import fleet.api.getExitCode
import fleet.ssh.frontend.mina.SshExecCommand
import fleet.util.async.awaitResult
import kotlinx.coroutines.CoroutineScope

internal class SshSupervisorEnsureDirectoriesExistClosure2x1x1 : suspend (CoroutineScope, SshExecCommand) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, cacheDirectoryCreationCommand: SshExecCommand) {
    val exitStatus: ExitStatus? = cacheDirectoryCreationCommand.exitStatus.awaitResult().getOrNull()
    val exitCode: Int? = exitStatus?.getExitCode()
    // A failed await or an absent exit status gives a null code, which is treated as failure too.
    if (exitCode == 0) {
      return
    }
    throw UnexpectedProcessResultException(
      message = "Creating remote cache directory failed with exit code ${exitCode}.",
      output = cacheDirectoryCreationCommand.collectLog()
    )
  }
}
