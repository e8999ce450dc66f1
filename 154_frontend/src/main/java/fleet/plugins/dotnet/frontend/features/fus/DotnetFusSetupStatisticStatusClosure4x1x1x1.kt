/*
 * Finds the status entity whose root equals the container's root, among the statuses published by
 * the project API's provider. It returns null when nothing matches and the single status when one
 * does. A second match makes require throw IllegalArgumentException.
 */
package fleet.plugins.dotnet.frontend.features.fus

import com.jetbrains.rhizomedb.entities
import fleet.api.ProjectRootsHookApi
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.plugins.dotnet.common.entities.DotnetBackendServicesContainer

internal class DotnetFusSetupStatisticStatusClosure4x1x1x1(
  private val projectApi: Service<ProjectRootsHookApi>,
  private val servicesContainer: DotnetBackendServicesContainer,
) : () -> SharedProjectRootStatusEntity? {
  override fun invoke(): SharedProjectRootStatusEntity? {
    // The status of the container's root, or null; more than one match is an error
    var single: SharedProjectRootStatusEntity? = null
    var found = false
    // Only statuses whose provider attribute equals this API's provider are scanned.
    for (status in entities(SharedProjectRootStatusEntity.providerAttr, projectApi.provider)) {
      if (status.root == servicesContainer.root) {
        require(!found) { "Collection contains more than one matching element: $single, $status" }
        single = status
        found = true
      }
    }
    return single
  }
}
