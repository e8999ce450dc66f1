/*
 * Starts the library-update subscription for one project root by passing the subscription's invoke
 * to durable.
 */
package fleet.common.backend

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.ServiceEntity
import fleet.rpc.client.durable

internal class DurableLibrariesUpdates(
  private val projectRoot: SharedProjectRootEntity,
  private val service: ServiceEntity<*>
) {
  suspend operator fun invoke() {
    // Precondition: the entity must implement ExternalLibrariesService, or this cast throws.
    val externalLibrariesService = service as ExternalLibrariesService
    durable(SubscribeToLibraryUpdates(externalLibrariesService, projectRoot)::invoke)
  }
}
