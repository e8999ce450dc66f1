/*
 * Reads all stdout bytes of the wrapped exec command and decodes them as UTF-8, returning the
 * echoed output as a string.
 */
package fleet.ssh.frontend

import fleet.api.readAllBytes
import fleet.ssh.frontend.mina.SshExecCommand
import kotlinx.coroutines.CoroutineScope

internal class SshSupervisorExecuteEchoCommandStdoutClosure2x1(
  private val cmd: SshExecCommand,
) : suspend (CoroutineScope) -> String {
  override suspend fun invoke(scope: CoroutineScope): String {
    return (cmd.stdout.readAllBytes()).decodeToString()
  }
}
