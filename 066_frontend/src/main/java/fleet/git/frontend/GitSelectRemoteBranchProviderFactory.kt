package fleet.git.frontend

import androidx.compose.runtime.Composable
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

/**
 * Goto panel factory behind the "Select a remote branch" link of a branch without upstream: the
 * user picks one of the repository's remote branches, and the current branch is pushed to it and
 * tracks it from then on.
 */
internal class GitSelectRemoteBranchProviderFactory(private val pluginScope: PluginScope)
  : GotoProviderFactory<GotoProviderWithListResult<VcsBranch>> {

  override val name: String = "Select remote branch"

  override val plaqueText: String = "GIT: SELECT REMOTE BRANCH"

  @Composable
  override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithListResult<VcsBranch>> {
    // The link that opens this panel always puts the repository into the context.
    val repository = actionContext[GitDataKeys.repositoryEntityKey]!!
    return GitSelectRemoteBranchGotoProvider(pluginScope, repository)
  }
}

internal class GitSelectRemoteBranchGotoProvider(
  private val pluginScope: PluginScope,
  private val repository: RepositoryEntity,
) : GotoProviderWithSimpleList<VcsBranch>() {

  override fun onConfirm(actionContext: ActionContext, confirmedItem: VcsBranch) {
    // Only a checked-out branch can get an upstream; a detached HEAD has nothing to push.
    val localRefname = (repository.head as? GitBranchEntity)?.refname ?: return
    val remote = remoteBranchOf(repository, confirmedItem) ?: return
    val cmd = GitCommand.Push(
      id = UID.random(),
      options = GitPushOptions(
        refname = localRefname,
        remote = remote.remoteName,
        setRemoteName = remote.branchName
      )
    )
    pluginScope.saga(repository) { repository.submit(cmd) }
  }

  override fun itemName(item: VcsBranch): String = item.presentable()

  override fun tailText(item: VcsBranch): String = remoteBranchOf(repository, item)?.remoteName ?: "Remote"

  override fun emptyText(): String = "Select a remote branch to push to and track"

  /**
   * The whole list of remote branches is emitted once; the goto panel filters it by the query.
   */
  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoProviderWithListResult<VcsBranch>> {
    val branches = repository.remoteBranches().filter { remoteBranchOf(repository, it) != null }
    return flow { emit(GotoProviderWithListResult(branches, queryText, null)) }
  }
}

/**
 * Splits a remote-tracking ref (refs/remotes/origin/feature) into the remote it belongs to and the
 * branch name there; null when no remote of the repository owns the ref.
 */
private fun remoteBranchOf(repository: RepositoryEntity, branch: VcsBranch): GitRemoteBranch? =
  repository.remotes
    .map { it.name }
    .filter { branch.refname.startsWith("refs/remotes/$it/") }
    // With remotes "origin" and "origin/x", the longer name is the more specific owner.
    .maxByOrNull { it.length }
    ?.let { GitRemoteBranch(branch.refname, it) }
