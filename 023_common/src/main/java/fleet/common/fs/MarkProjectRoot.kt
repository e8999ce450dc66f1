package fleet.common.fs

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.add
import com.jetbrains.rhizomedb.new
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.kernel.shared
import fleet.util.UID

/**
 * Makes [rootAddress] a project root of [workspaceRootEntity], tagged with [providerId] and served by [configuratorId],
 * in the shared part of the database, where every process of the workspace sees it.
 * The root tagged [providerId] at [rootAddress] is reused when it exists; the workspace root is linked to it once.
 * A null [workspaceRootEntity] marks a root that belongs to no workspace root.
 * [doLoadChanges] is the caller's wish to load the root's changes at once; no attribute records it yet.
 */
fun ChangeScope.markProjectRoot(
  workspaceRootEntity: SharedWorkspaceRootEntity?,
  rootAddress: FileAddress,
  providerId: String,
  configuratorId: ConfiguratorId,
  doLoadChanges: Boolean = false,
): SharedProjectRootEntity = shared {
  val root = lookupProjectRoot(rootAddress, providerId)
             ?: new(SharedProjectRootEntity) {
               it[SharedProjectRootEntity.IdAttr] = ProjectRootId(UID.random())
               it[SharedProjectRootEntity.FileAddressAttr] = rootAddress
               it[SharedProjectRootEntity.TagAttr] = Tag(providerId, rootAddress)
             }
  if (configuratorId !in root.configurators) {
    root.add(SharedProjectRootEntity.ConfiguratorsAttr, configuratorId)
  }
  if (workspaceRootEntity != null && root.workspaceRootRelations.none { it.workspaceRoot == workspaceRootEntity }) {
    val relation = new(WorkspaceRootRelation) {
      it[WorkspaceRootRelation.WorkspaceRootAttr] = workspaceRootEntity
    }
    root.add(SharedProjectRootEntity.WorkspaceRootRelationsAttr, relation)
  }
  root
}

/** [markProjectRoot] for callers that pass the change scope as the first argument. */
fun markProjectRoot(
  change: ChangeScope,
  workspaceRootEntity: SharedWorkspaceRootEntity?,
  rootAddress: FileAddress,
  providerId: String,
  configuratorId: ConfiguratorId,
): SharedProjectRootEntity = change.markProjectRoot(workspaceRootEntity, rootAddress, providerId, configuratorId)

/**
 * Makes a new project root at [rootAddress] labelled [label], linked to [workspaceRootEntity]. It gets no storage key,
 * so it is not persisted, and it is never shared with an existing root of the same tag.
 */
fun createNonDurableSharedProjectRootEntity(
  change: ChangeScope,
  workspaceRootEntity: SharedWorkspaceRootEntity,
  rootAddress: FileAddress,
  label: String,
): SharedProjectRootEntity = change.shared {
  val relation = new(WorkspaceRootRelation) {
    it[WorkspaceRootRelation.WorkspaceRootAttr] = workspaceRootEntity
  }
  val root = new(SharedProjectRootEntity) {
    it[SharedProjectRootEntity.IdAttr] = ProjectRootId(UID.random())
    it[SharedProjectRootEntity.FileAddressAttr] = rootAddress
    it[SharedProjectRootEntity.TagAttr] = Tag(label, rootAddress)
  }
  root.add(SharedProjectRootEntity.WorkspaceRootRelationsAttr, relation)
  root
}
