/*
 * Returns a closure that hands the command's exitStatus to awaitResult, yielding a Result of
 * ExitStatus for the caller.
 */
package fleet.ssh.frontend

import fleet.api.ExitStatus
import fleet.ssh.frontend.mina.SshExecCommand
import fleet.util.async.awaitResult
import kotlinx.coroutines.CoroutineScope

internal fun SshSupervisorDeleteOldLaunchShipRequestsClosure2x2(): suspend CoroutineScope.(SshExecCommand) -> Result<ExitStatus> = { cmd ->
    awaitResult(cmd.exitStatus)
}
