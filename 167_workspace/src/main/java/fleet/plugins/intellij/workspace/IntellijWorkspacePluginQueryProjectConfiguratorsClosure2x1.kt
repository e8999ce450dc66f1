/*
 * Runs a configurator's backend preparation for a project root, guarded by a condition that must
 * hold for the root, configurator and host.
 */
package fleet.plugins.intellij.workspace

import fleet.api.HostId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.fsService
import fleet.common.fs.isActive
import fleet.kernel.rete.WithMatchResult
import fleet.kernel.tryWithCondition
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import kotlinx.coroutines.CoroutineScope

internal class IntellijWorkspacePluginQueryProjectConfiguratorsClosure2x1(
  private val root: SharedProjectRootEntity,
  private val configurator: ProjectConfiguratorEntity,
  private val hostId: HostId,
) : suspend (CoroutineScope) -> WithMatchResult<Unit> {
  override suspend fun invoke(scope: CoroutineScope): WithMatchResult<Unit> {
    // The condition needs all four checks: the root is tagged "intellij", it lists this
    // configurator, it is active, and its file system is served by hostId. A missing fsService or
    // servingHost yields null, which never equals hostId, so the condition is false.
    return tryWithCondition({
      root.tag.label == "intellij" &&
        root.configurators.contains(configurator.id) &&
        root.isActive &&
        root.fileAddress.fsService()?.servingHost?.hostId == hostId
    }) {
      // The preparation receives the root itself, not only its id.
      val projectConfigurator = configurator.configurator
      projectConfigurator.prepareBackendForProjectRoot(root)
    }
  }
}
