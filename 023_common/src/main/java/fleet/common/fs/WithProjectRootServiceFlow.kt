/*
 * Picks the one service entity behind a shared project root: statuses pointing at the root are
 * kept only if ready for requests, and each is mapped to the first service of its project-root
 * service's provider.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.lookup
import fleet.api.isReadyForRequests
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProviderEntity

internal class WithProjectRootServiceFlow(private val projectRootEntity: SharedProjectRootEntity) : () -> ServiceEntity<*>? {
  override fun invoke(): ServiceEntity<*>? {
    val services = lookup(SharedProjectRootStatusEntity::root, projectRootEntity).filter { projectRootStatus ->
      projectRootStatus.status.isReadyForRequests()
    }.mapNotNull { projectRootStatus ->
      val projectRootServiceProvider: ServiceProviderEntity = projectRootStatus.projectRootService.provider
      // A provider without any service gives null here, so mapNotNull drops it and it never counts
      // as a duplicate.
      lookup(ServiceEntity<*>::provider, projectRootServiceProvider).firstOrNull()
    }
    // null when no service is ready, an error when several are
    var single: ServiceEntity<*>? = null
    var found = false
    for (service in services) {
      // Throws IllegalArgumentException on the second service, e.g. two ready statuses whose
      // providers each have a service.
      require(!found) { "Collection contains more than one matching element: $single, $service" }
      single = service
      found = true
    }
    return single
  }
}
