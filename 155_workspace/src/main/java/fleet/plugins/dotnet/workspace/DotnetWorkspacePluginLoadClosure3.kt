/*
 * For every ServiceProviderEntity, finds the DotnetBackendEntity with the same process id and adds
 * the provider to that backend's services container inside a database change.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.getMany
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.plugins.dotnet.common.entities.DotnetBackendEntity
import fleet.plugins.dotnet.common.entities.DotnetBackendServicesContainer
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.CoroutineScope

internal class DotnetWorkspacePluginLoadClosure3 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    launchOnEachEntity(ServiceProviderEntity::class) {
      // A null result means no backend has this provider's process id, and the provider is then
      // left out.
      val dotnetBackendEntity = entities(DotnetBackendEntity.processIdAttr, it.processId).singleOrNullOrThrow()
      if (dotnetBackendEntity != null) {
        change {
          val dotnetBackendServicesContainer = dotnetBackendEntity.dotnetBackendServicesContainer
          // Reads the current services and writes them back with this provider added, in one
          // change block.
          val servicesAttr = DotnetBackendServicesContainer.servicesAttr
          set(dotnetBackendServicesContainer, servicesAttr,
              dotnetBackendServicesContainer.getMany(servicesAttr) + setOf(it))
        }
      }
    }
  }
}
