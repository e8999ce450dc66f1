/*
 * Creates a standalone project model node entity that wraps the given node. The entity has no
 * parent and no tree, is not being renamed, and marks its children as not synced.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.SolutionViewItemKey
import fleet.plugins.dotnet.common.api.ProjectModelNode
import fleet.plugins.dotnet.common.entities.ChildrenState
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity

internal class SolutionViewSetupSolutionViewClosure3x1(private val fake: ProjectModelNode) : (ChangeScope) -> ProjectModelNodeEntity {
  override fun invoke(changeScope: ChangeScope): ProjectModelNodeEntity {
    return changeScope.new(ProjectModelNodeEntity) {
      it[ProjectModelNodeEntity.nodeAttr] = fake
      it[ProjectModelNodeEntity.parentAttr] = null
      it[ProjectModelNodeEntity.treeAttr] = null
      it[ProjectModelNodeEntity.isRenamingAttr] = false
      // The key pairs -1 with the node's own id; the same -1 is the value sent in the
      // RequestExpand delta.
      it[ProjectModelNodeEntity.idAttr] = SolutionViewItemKey(-1, fake.id)
      // Children start as NotSynced, and nothing here loads them.
      it[ProjectModelNodeEntity.childrenSyncStateAttr] = ChildrenState.NotSynced
    }
  }
}
