package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.entities
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import fleet.plugins.smartMode.workspace.ProjectConfigurator

/**
 * Records that the IntelliJ backend serving [projectRootEntity] needs [xmxMb] megabytes for the
 * configurator [configuratorId]; a later call for the same root and configurator replaces the amount.
 */
suspend fun ijWorkspaceRequireMemory(configuratorId: ConfiguratorId, projectRootEntity: SharedProjectRootEntity, xmxMb: Int) {
  change {
    val existing = entities(IJWorkspaceMemoryRequirementEntity.projectRootEntityAttr, projectRootEntity)
      .firstOrNull { it.configuratorId == configuratorId }
    if (existing != null) {
      existing[IJWorkspaceMemoryRequirementEntity.xmxMbAttr] = xmxMb
    }
    else {
      new(IJWorkspaceMemoryRequirementEntity) {
        it[IJWorkspaceMemoryRequirementEntity.xmxMbAttr] = xmxMb
        it[IJWorkspaceMemoryRequirementEntity.projectRootEntityAttr] = projectRootEntity
        it[IJWorkspaceMemoryRequirementEntity.configuratorIdAttr] = configuratorId
      }
    }
  }
}

suspend fun ijWorkspaceRequireMemory(
  configurator: ProjectConfigurator,
  configuratorId: ConfiguratorId,
  projectRootEntity: SharedProjectRootEntity,
  xmxMb: Int,
) {
  ijWorkspaceRequireMemory(configuratorId, projectRootEntity, xmxMb)
}
