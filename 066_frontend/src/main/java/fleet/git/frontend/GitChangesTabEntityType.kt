package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.FileAddress
import fleet.common.document.EditorEntity

/**
 * The git changes tab: the worktree it shows, its commit message editor and the sync lists of the
 * selected repository (null until the repository is found).
 */
class GitChangesTabEntity(override val eid: EID) : Entity {
  val selectedRepository: FileAddress? by SelectedRepositoryAttr
  val commitEditor: EditorEntity by CommitEditorAttr
  val syncLists: GitSyncListsEntity? by SyncListsAttr

  companion object : EntityType<GitChangesTabEntity>(GitChangesTabEntity::class, ::GitChangesTabEntity) {
    val SelectedRepositoryAttr = optionalValue("selectedRepository", FileAddress.serializer())
    @get:JvmName("getSelectedRepositoryAttribute") val selectedRepositoryAttr get() = SelectedRepositoryAttr
    // The editor and the sync lists belong to the tab and go with it.
    val CommitEditorAttr = requiredRef<EditorEntity>("commitEditor", RefFlags.CASCADE_DELETE)
    @get:JvmName("getCommitEditorAttribute") val commitEditorAttr get() = CommitEditorAttr
    val SyncListsAttr = optionalRef<GitSyncListsEntity>("syncLists", RefFlags.CASCADE_DELETE)
    @get:JvmName("getSyncListsAttribute") val syncListsAttr get() = SyncListsAttr
  }
}
