/*
 * Wraps a download request in a predicate that checks installed-backend entities by the request's
 * host id.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.plugins.dotnet.common.entities.DownloadDotnetBackendRequestEntity
import fleet.plugins.dotnet.common.entities.InstalledDotnetBackendEntity

// True while no backend is installed on the requested host.
internal class DotnetWorkspacePluginLoadClosure4x1x1(private val request: DownloadDotnetBackendRequestEntity) : () -> Boolean {
  /**
   * The host id and the lookup are read on each call, so the result follows the database's current
   * state.
   */
  override fun invoke(): Boolean = entityOnNonUniqueAttribute(InstalledDotnetBackendEntity.hostIdAttr, request.hostId) == null
}
