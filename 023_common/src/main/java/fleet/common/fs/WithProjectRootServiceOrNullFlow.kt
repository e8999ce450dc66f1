/*
 * Finds the single service entity for a shared project root: statuses on that root are kept only
 * if ready for requests, and each is mapped to the first service registered for its project-root
 * service's provider.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.lookup
import fleet.api.isReadyForRequests
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProviderEntity

internal class WithProjectRootServiceOrNullFlow(private val projectRootEntity: SharedProjectRootEntity) : () -> ServiceEntity<*>? {
  override fun invoke(): ServiceEntity<*>? {
    val services = lookup(SharedProjectRootStatusEntity::root, projectRootEntity).filter { projectRootStatus ->
      projectRootStatus.status.isReadyForRequests()
    }.mapNotNull { projectRootStatus ->
      val projectRootServiceProvider: ServiceProviderEntity = projectRootStatus.projectRootService.provider
      // A provider with no service yields null, which mapNotNull discards, so it cannot trigger
      // the duplicate check.
      lookup(ServiceEntity<*>::provider, projectRootServiceProvider).firstOrNull()
    }
    // null when no service is ready, an error when several are
    var single: ServiceEntity<*>? = null
    var found = false
    for (service in services) {
      // Throws IllegalArgumentException once a second service appears, e.g. two ready statuses
      // each backed by a provider with a service.
      require(!found) { "Collection contains more than one matching element: $single, $service" }
      single = service
      found = true
    }
    return single
  }
}
