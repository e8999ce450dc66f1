/*
 * Callback run in a change scope that deletes the one root it was built with, with no usage check.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.backend.ExternalLibraryRootEntity

internal class ExternalLibrariesBackendLibrariesUpdatingClosure2x1x2x1(private val root: ExternalLibraryRootEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.run {
      root.delete()
    }
  }
}
