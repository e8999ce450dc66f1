package fleet.git.frontend

import androidx.compose.runtime.Composable
import fleet.api.getName
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel

/** Goto panel asking for the name of a new branch of the context repository, made at the context start point or HEAD. */
internal class GitNewBranchFactory(private val pluginScope: PluginScope) : GotoProviderFactory<GotoProviderWithListResult<String>> {
  override val name: String = "New branch"

  override val plaqueText: String = "GIT: NEW BRANCH"

  @Composable
  override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithListResult<String>> =
    GitNewBranchGotoProvider(pluginScope, actionContext[GitDataKeys.repositoryEntityKey], actionContext[GitDataKeys.newBranchStart])
}

internal class GitNewBranchGotoProvider(
  private val pluginScope: PluginScope,
  private val repository: RepositoryEntity?,
  private val start: GitNewBranchStart?,
) : GotoProviderWithSimpleList<String>() {

  override fun onConfirm(actionContext: ActionContext, confirmedItem: String) {
    val repo = repository ?: actionContext[GitDataKeys.repositoryEntityKey] ?: return
    pluginScope.saga(repo, name = "git checkout -b $confirmedItem") {
      repo.submit(GitCommand.Checkout(UID.random(), confirmedItem, start?.start ?: "HEAD"))
    }
  }

  override fun itemName(item: String): String = item

  override fun tailText(item: String): String = "Create branch"

  override fun emptyText(): String = "Type the name of the new branch"

  /** The typed text, trimmed, is the only item; a blank query gives none. */
  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoProviderWithListResult<String>> {
    val name = queryText.trim()
    return flow { emit(GotoProviderWithListResult(if (name.isEmpty()) emptyList() else listOf(name), queryText, null)) }
  }
}

/** Goto panel choosing the repository in which the new-branch panel then runs. */
internal class GitSelectRepoFactory(private val pluginScope: PluginScope) : GotoProviderFactory<RepoResult> {
  override val name: String = "Choose repository"

  override val plaqueText: String = "GIT: NEW BRANCH"

  @Composable
  override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<RepoResult> = GitSelectRepoGotoProvider(pluginScope)
}

internal class GitSelectRepoGotoProvider(private val pluginScope: PluginScope) : GotoProvider<RepoResult> {
  /** The known repositories whose worktree name matches the query, sorted by worktree. */
  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<RepoResult> {
    val matcher = GotoMatcher(queryText)
    val repos = repositories().filter { queryText.isBlank() || matcher.matches(it.worktree.getName()) }.sortedBy { it.worktree.toString() }.take(limit)
    return flow { emit(RepoResult(repos, queryText, matcher)) }
  }

  @Composable
  override fun FocusTargetScope.resultContent(
    result: RepoResult,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    repoList(pluginScope, result)
  }
}
