package fleet.git.frontend

import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.ContributionScope
import elnovia.model.LookupScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure5x2(
  private val branchRef: Requirement<String?>,
  private val contributionScope: ContributionScope,
) : suspend (LookupScope, RepositoryEntity, VcsBranch) -> Unit {

  override suspend fun invoke(singleRepositoryCallbackScope: LookupScope, repositoryEntity: RepositoryEntity, branch: VcsBranch) {
    fetchWithNotification(
      contributionScope.contributorScope,
      listOf(repositoryEntity to singleRepositoryCallbackScope.getValue(branchRef).let { targetRef ->
        if (targetRef != null) {
          // The non-null assertion depends on the enabling check in
          // GitActionsRegisterGitActionsClosure5x1, which requires a remote whenever a ref is
          // given. The branch fetched is the remote branch that this one tracks, by its name there.
          GitFetchOptions(GitRemoteBranch(branch.remote!!).branchName, branch.remote!!.remoteName)
        }
        else {
          // Without a ref, default options are used and only the selected repository is fetched.
          GitFetchOptions()
        }
      })
    )
  }
}
