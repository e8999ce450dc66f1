package fleet.git.frontend

import fleet.api.relativePath
import fleet.frontend.navigation.ContextFile
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.git.common.GitCancellationToken
import fleet.git.protocol.VcsCommit
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList

import elnovia.model.ActionContext

/**
 * Lists the latest commits that touch the context files, newest first, and opens a diff against the one chosen.
 */
internal class GitChooseCommitToCompareGotoProvider(
  private val pluginScope: PluginScope,
  private val repository: RepositoryEntity,
  private val files: List<ContextFile>,
) : GotoProviderWithSimpleList<VcsCommit>() {

  override fun onConfirm(actionContext: ActionContext, confirmedItem: VcsCommit) {
    openDiff(pluginScope, repository, files, confirmedItem.short, confirmedItem.oid)
  }

  override fun itemName(item: VcsCommit): String = item.meta.subject

  override fun tailText(item: VcsCommit): String = item.short

  override fun rightText(item: VcsCommit): String = item.meta.author.name

  override fun emptyText(): String = "Choose commit to compare with"

  /**
   * The query text and options do not filter here: git log gives at most [limit] commits, and the query is only
   * passed along with them.
   */
  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoProviderWithListResult<VcsCommit>> {
    // the repository's own folder is "." to git, which refuses an empty path
    val paths = files.mapNotNull { it.fileAddress.relativePath(repository.worktree)?.joinToString("/")?.ifEmpty { "." } }
    val commits = withGit(repository, "log") { git ->
      // the output as lines, which parseRevList reads (the overload without a token gives it in blobs)
      git.exec("log", listOf("--max-count=$limit", REV_LIST_FORMAT, "--") + paths, repository.worktree, GitCancellationToken()) { stdout, _, process ->
        val commits = parseRevList(stdout).toList()
        process.wait()
        commits
      }
    }.orEmpty()
    return flow { emit(GotoProviderWithListResult(commits, queryText, null)) }
  }
}
