/*
 * A predicate that is true once the project root status reports that it is ready for requests.
 */
package fleet.plugins.dotnet.frontend.features.fus

import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootStatusEntity

internal class DotnetFusSetupStatisticClosure4x1x1x2(
  private val status: SharedProjectRootStatusEntity,
) : () -> Boolean {
  override fun invoke(): Boolean =
    status.status.isReadyForRequests()
}
