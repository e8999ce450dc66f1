/*
 * Deletes every DotnetBackendEntity that exists when the change runs, all within the single given
 * change scope.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.plugins.dotnet.common.entities.DotnetBackendEntity

internal object DotnetBackendLauncherStopBackendClosure2 : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    for (backend in DotnetBackendEntity.all()) {
      change.delete(backend)
    }
  }
}
