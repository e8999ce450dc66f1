/*
 * Holds a repository's sync lists with head and remote state; data-class equality compares all six
 * fields.
 */
package fleet.git.frontend

internal data class SyncListUpdateEvent(
  val syncLists: GitSyncListsEntity,
  val repository: RepositoryEntity,
  val head: GitBranchEntity?,
  val headCommit: GitCommitEntity?,
  val remoteName: String?,
  val remoteCommit: GitCommitEntity?,
)
