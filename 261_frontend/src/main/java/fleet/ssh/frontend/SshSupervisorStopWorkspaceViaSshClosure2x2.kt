/*
 * Suspends until the SSH exec command finishes, then returns its exit status unchanged.
 */
package fleet.ssh.frontend

import fleet.api.ExitStatus
import fleet.ssh.frontend.mina.SshExecCommand
import kotlinx.coroutines.CoroutineScope

internal class SshSupervisorStopWorkspaceViaSshClosure2x2 : suspend (CoroutineScope, SshExecCommand) -> ExitStatus {
  /**
   * The coroutine scope argument is never used here.
   */
  override suspend fun invoke(scope: CoroutineScope, command: SshExecCommand): ExitStatus = command.exitStatus.await()
}
