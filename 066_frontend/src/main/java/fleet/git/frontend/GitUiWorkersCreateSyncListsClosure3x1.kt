package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

/**
 * With no head branch both lists are reset to null; otherwise outgoing tracks the head and
 * incoming tracks the remote branch when a remote name is given.
 */
internal class GitUiWorkersCreateSyncListsClosure3x1(
  private val headBranch: GitBranchEntity?,
  private val remoteName: String?,
  private val syncLists: GitSyncListsEntity,
  private val repository: RepositoryEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    if (headBranch != null) {
      val remote = remoteName?.let { change.loadBranch(repository, it) }
      // Another head gets lists of its own, which the view loads as at a start: it loads a list when it first shows it
      // or when the commit of its branch moves, so lists repointed at a branch on the same commit stayed empty.
      if (syncLists.outgoing?.ref != headBranch) {
        change.resetOutgoingCommits(syncLists, null)
        change.resetIncomingCommits(syncLists, null)
      }
      run {
        // An existing outgoing list of this head is reused, so its attributes are set even when
        // it was not just created.
        val commitList = syncLists.outgoing ?: change.createCommitList(repository = repository, ref = headBranch)
        change.set(commitList, GitCommitListEntity.repositoryAttr, repository)
        change.set(commitList, GitCommitListEntity.refAttr, headBranch)
        // The presentation is cleared because the list's contents are reset for the head's commit.
        change.set(commitList, GitCommitListEntity.presentationAttr, CommitGraphLinearPresentation.empty())
        change.resetOutgoingCommits(syncLists, commitList)
      }
      run {
        // A null remote name, or no branch loaded for it, leaves the incoming list reset to null.
        val commitList = remote?.let {
          val incoming = syncLists.incoming ?: change.createCommitList(repository = repository, ref = it)
          change.set(incoming, GitCommitListEntity.repositoryAttr, repository)
          change.set(incoming, GitCommitListEntity.refAttr, it)
          change.set(incoming, GitCommitListEntity.presentationAttr, CommitGraphLinearPresentation.empty())
          incoming
        }
        change.resetIncomingCommits(syncLists, commitList)
      }
    }
    else {
      change.resetOutgoingCommits(syncLists, null)
      change.resetIncomingCommits(syncLists, null)
    }
  }
}
