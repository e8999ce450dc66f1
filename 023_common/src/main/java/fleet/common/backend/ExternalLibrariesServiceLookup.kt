/*
 * Looks up the ExternalLibrariesService on the provider of a status entity's project root service,
 * as a nullable function for waitForNotNull callers.
 */
package fleet.common.backend

import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.ServiceEntity
import fleet.common.topology.service

internal class ExternalLibrariesServiceLookup(
  private val statusEntity: SharedProjectRootStatusEntity,
) : () -> ServiceEntity<*>? {
  override fun invoke(): ServiceEntity<*>? {
    val provider = statusEntity.projectRootService.provider
    // A nullable cast keeps a null lookup result as null rather than throwing.
    return provider.service<ExternalLibrariesService>() as ServiceEntity<*>?
  }
}
