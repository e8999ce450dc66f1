/*
 * Turns a single call into a suspending function of a coroutine scope. Invoking it has the
 * configurator serve solution configuration for the captured project root.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.common.fs.SharedProjectRootEntity
import kotlinx.coroutines.CoroutineScope

internal class DotnetProjectConfiguratorEntityDefaultImplsClosure8x1x1(
  private val configurator: DotnetProjectConfiguratorEntity,
  private val projectRootEntity: SharedProjectRootEntity
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    configurator.serveSolutionConfiguration(projectRootEntity)
  }
}
