package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.diff.common.SideBySideDiff

import kotlinx.serialization.builtins.serializer

/**
 * Per-directory list of changes for one diff target in a repository; loaded shows whether the
 * changes have been fetched.
 */
data class GitRevisionChanges(override val eid: Int) : Entity {
  companion object : EntityType<GitRevisionChanges>(
    GitRevisionChanges::class,
    ::GitRevisionChanges,
  ) {
    /**
     * Cascade-delete-by: removing the repository entity also removes this entity.
     */
    val repositoryAttr: Required<RepositoryEntity> = requiredRef("repository", RefFlags.CASCADE_DELETE_BY)
    val directoryAttr: Required<FileAddress> = requiredValue("directory", FileAddress.serializer())
    val targetAttr: Required<GitDiffTarget> = requiredValue("target", GitDiffTarget.serializer())
    val loadedAttr: Required<Boolean> = requiredValue("loaded", Boolean.serializer())
    /**
     * Transient attributes are held in memory and never serialized, so the deltas and the diff
     * contents need no serializer.
     */
    val changesAttr: Required<List<GitCommitDelta>> = requiredTransient("changes")
    /**
     * For each file address, the two revision editors and the side-by-side diff between them; a side that does not
     * exist in its revision (an added or removed file) has no editor, and then there is no diff.
     */
    val contentsAttr: Required<Map<FileAddress, Triple<DiffEditorWithRevision?, DiffEditorWithRevision?, SideBySideDiff?>>> = requiredTransient("contents")
  }

  val repository: RepositoryEntity by repositoryAttr
  val directory: FileAddress by directoryAttr
  val target: GitDiffTarget by targetAttr
  val loaded: Boolean by loadedAttr
  val changes: List<GitCommitDelta> by changesAttr
  val contents: Map<FileAddress, Triple<DiffEditorWithRevision?, DiffEditorWithRevision?, SideBySideDiff?>> by contentsAttr
}
