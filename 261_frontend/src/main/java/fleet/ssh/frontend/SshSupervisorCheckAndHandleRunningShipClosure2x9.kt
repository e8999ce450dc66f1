/*
 * Returns a ChangeScope progress transform whose info message says another Fleet version is being
 * stopped.
 */
package fleet.ssh.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

internal fun SshSupervisorCheckAndHandleRunningShipClosure2x9(): ChangeScope.(BackendProgress) -> BackendProgress = { progress ->
    progress.copy(info = "Stopping other Fleet version…")
}
