/*
 * Decides whether a memory requirement is stale and should be cleaned up.
 */
package fleet.plugins.intellij.workspace

import fleet.common.fs.isActive

internal object IntellijWorkspacePluginIjMemoryRequirementsCleanupWorkerClosure2 : (IJWorkspaceMemoryRequirementEntity) -> Boolean {
  override fun invoke(requirement: IJWorkspaceMemoryRequirementEntity): Boolean = with(requirement) {
    // Stale when its project root is inactive or no longer lists its configurator.
    !projectRootEntity.isActive || !projectRootEntity.configurators.contains(configuratorId)
  }
}
