/*
 * Looks up the DotnetUnitTestsApi service for the given project root; singleOrNull gives null when
 * there are zero matching services or more than one, so callers must handle null.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.services.services
import fleet.common.topology.Service
import fleet.plugins.dotnet.workspace.services.DotnetUnitTestsApi

internal class DotnetUnitTestRunTaskLauncherLaunchServiceClosure(
  private val sharedProjectRootEntity: SharedProjectRootEntity,
) : () -> Service<DotnetUnitTestsApi>? {
  override fun invoke(): Service<DotnetUnitTestsApi>? {
    return services(DotnetUnitTestsApi, sharedProjectRootEntity).singleOrNull()
  }
}
