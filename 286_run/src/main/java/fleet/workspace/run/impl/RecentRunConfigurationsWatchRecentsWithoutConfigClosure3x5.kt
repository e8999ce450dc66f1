package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.entity

import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity

// Resolves a project root id to its shared entity, if any.
internal object RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x5 : (ProjectRootId?) -> SharedProjectRootEntity? {
  override fun invoke(projectRootId: ProjectRootId?): SharedProjectRootEntity? {
    // A null id gives null without a lookup. Otherwise the entity is found by its idAttr value,
    // and the result is null when none exists.
    return projectRootId?.let { entity(SharedProjectRootEntity.idAttr, it) }
  }
}
