/*
 * For each download request entity, launches work that skips the request when its host already has
 * an installed backend, and otherwise runs tryWithCondition with two closures built from that
 * request, the second also holding the plugin scope.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.tryWithCondition
import fleet.plugins.dotnet.common.entities.DownloadDotnetBackendRequestEntity
import fleet.plugins.dotnet.common.entities.InstalledDotnetBackendEntity
import kotlinx.coroutines.CoroutineScope

internal class DotnetWorkspacePluginLoadClosure4(private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    launchOnEachEntity(DownloadDotnetBackendRequestEntity) {
      // a backend is already installed for this host
      if (entityOnNonUniqueAttribute(InstalledDotnetBackendEntity.hostIdAttr, it.hostId) != null) {
        // This return ends only the handling of this request; work launched for other request
        // entities keeps going.
        return@launchOnEachEntity
      }

      tryWithCondition(DotnetWorkspacePluginLoadClosure4x1x1(it), DotnetWorkspacePluginLoadClosure4x1x2(it, pluginScope))
    }
  }
}
