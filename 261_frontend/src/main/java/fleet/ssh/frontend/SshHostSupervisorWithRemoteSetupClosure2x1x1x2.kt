/*
 * Change callback that deletes the captured host state entity from the database when run.
 */
package fleet.ssh.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class SshHostSupervisorWithRemoteSetupClosure2x1x1x2(private val hostState: SshSupervisorHostStateEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.delete(hostState)
  }
}
