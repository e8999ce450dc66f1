/*
 * Adapts a block that takes a CoroutineScope receiver into a plain suspend function of the scope,
 * with the given SshExecCommand bound as its argument.
 */
package fleet.ssh.frontend.mina

import kotlinx.coroutines.CoroutineScope

internal class FleetSshConnectionExecNonInteractiveCommandClosure2x2<T>(
    private val block: suspend CoroutineScope.(SshExecCommand) -> T,
    private val sshExecCommand: SshExecCommand,
) : suspend (CoroutineScope) -> T {
  override suspend fun invoke(scope: CoroutineScope): T = scope.block(sshExecCommand)
}
