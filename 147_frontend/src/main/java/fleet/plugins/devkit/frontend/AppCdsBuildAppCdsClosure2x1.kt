/*
 * Returns a copy of the given progress with its title set to "Building classes list..."; the
 * change scope is not used.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

internal object AppCdsBuildAppCdsClosure2x1 : (ChangeScope, BackendProgress) -> BackendProgress {
    override fun invoke(changeScope: ChangeScope, progress: BackendProgress): BackendProgress {
        return progress.copy(title = "Building classes list...")
    }
}
