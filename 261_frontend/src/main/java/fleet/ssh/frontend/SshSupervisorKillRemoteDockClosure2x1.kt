package fleet.ssh.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

/**
 * Sets the progress message shown while an outdated remote Fleet version is stopped; scope is not
 * used.
 */
internal object SshSupervisorKillRemoteDockClosure2x1 : (ChangeScope, BackendProgress) -> BackendProgress {
  // Only the fourth property is replaced; the others keep their current values
  override fun invoke(scope: ChangeScope, progress: BackendProgress): BackendProgress =
    progress.copy(
      progress.component1(),
      progress.component2(),
      progress.component3(),
      "Stopping outdated Fleet version…"
    )
}
