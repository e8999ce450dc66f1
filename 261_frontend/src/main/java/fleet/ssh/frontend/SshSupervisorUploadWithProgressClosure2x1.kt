/*
 * Relabels a backend progress value as "Creating directories" while keeping its other fields.
 */
package fleet.ssh.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

internal object SshSupervisorUploadWithProgressClosure2x1 : (ChangeScope, BackendProgress) -> BackendProgress {
  /**
   * Returns a copy, leaving the passed progress untouched; the ChangeScope goes unused.
   */
  override fun invoke(scope: ChangeScope, progress: BackendProgress): BackendProgress =
    progress.copy(name = "Creating directories")
}
