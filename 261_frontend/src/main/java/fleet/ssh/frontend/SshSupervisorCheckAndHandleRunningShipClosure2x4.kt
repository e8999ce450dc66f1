/*
 * Returns a ChangeScope progress transform that sets the info message shown while the running
 * workspace is queried.
 */
package fleet.ssh.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

internal fun SshSupervisorCheckAndHandleRunningShipClosure2x4(): ChangeScope.(BackendProgress) -> BackendProgress = { progress ->
    progress.copy(info = "Obtaining information about already running workspace…")
}
