/*
 * Reacts to a backend download request by installing the .NET backend on the request's host, but
 * only when the current query value is true and no installed backend is recorded for that host
 * yet. The whole check runs inside durable, and the query is watched under a condition built from
 * the request.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.kernel.plugins.PluginScope
import fleet.kernel.queryAsFlow
import fleet.kernel.tryWithCondition
import fleet.plugins.dotnet.common.entities.DownloadDotnetBackendRequestEntity
import fleet.plugins.dotnet.common.entities.InstalledDotnetBackendEntity
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class DotnetWorkspacePluginLoadClosure4x1(private val pluginScope: PluginScope) : suspend (CoroutineScope, DownloadDotnetBackendRequestEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, request: DownloadDotnetBackendRequestEntity) {
    durable {
      // the backend is already installed on this host
      if (entityOnNonUniqueAttribute(InstalledDotnetBackendEntity.hostIdAttr, request.hostId) != null) {
        return@durable
      }

      tryWithCondition(DotnetWorkspacePluginLoadClosure4x1x1x1(request)) {
        // collectLatest cancels an installBackend still running when a newer value arrives, so
        // each new value restarts the attempt.
        queryAsFlow(DotnetWorkspacePluginLoadClosure4x1x1x2x1).collectLatest { isSmartMode ->
          if (isSmartMode == true) {
            installBackend(request.hostId, pluginScope)
          }
        }
      }
    }
  }
}
