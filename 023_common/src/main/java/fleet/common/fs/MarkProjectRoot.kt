package fleet.common.fs

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.add
import com.jetbrains.rhizomedb.new
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.util.UID

/**
 * Makes [rootAddress] a project root of [workspaceRootEntity], tagged with [providerId] and served by [configuratorId].
 * The root tagged [providerId] at [rootAddress] is reused when it exists; the workspace root is linked to it once.
 * [doLoadChanges] is the caller's wish to load the root's changes at once; no attribute records it yet.
 */
fun ChangeScope.markProjectRoot(
  workspaceRootEntity: SharedWorkspaceRootEntity,
  rootAddress: FileAddress,
  providerId: String,
  configuratorId: ConfiguratorId,
  doLoadChanges: Boolean,
): SharedProjectRootEntity {
  val root = lookupProjectRoot(rootAddress, providerId)
             ?: new(SharedProjectRootEntity) {
               it[SharedProjectRootEntity.IdAttr] = ProjectRootId(UID.random())
               it[SharedProjectRootEntity.FileAddressAttr] = rootAddress
               it[SharedProjectRootEntity.TagAttr] = Tag(providerId, rootAddress)
             }
  if (configuratorId !in root.configurators) {
    root.add(SharedProjectRootEntity.ConfiguratorsAttr, configuratorId)
  }
  if (root.workspaceRootRelations.none { it.workspaceRoot == workspaceRootEntity }) {
    val relation = new(WorkspaceRootRelation) {
      it[WorkspaceRootRelation.WorkspaceRootAttr] = workspaceRootEntity
    }
    root.add(SharedProjectRootEntity.WorkspaceRootRelationsAttr, relation)
  }
  return root
}
