/*
 * Offers a goto-panel list of the repository's branches for comparing the given files; confirming
 * a branch opens a diff against that branch's oid and uses its presentable name as the label.
 * Search does not filter by the query, limit or options. It emits one result that holds every
 * local and remote branch except the checked-out one and passes the query text along unchanged.
 */
package fleet.git.frontend

import fleet.frontend.navigation.ContextFile
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import elnovia.model.ActionContext

internal class GitChooseBranchToCompareGotoProvider(
  private val pluginScope: PluginScope,
  private val repository: RepositoryEntity,
  private val files: List<ContextFile>,
) : GotoProviderWithSimpleList<VcsBranch>() {

  override fun onConfirm(actionContext: ActionContext, confirmedItem: VcsBranch) {
    openDiff(pluginScope, repository, files, confirmedItem.presentable(), confirmedItem.oid)
  }

  override fun itemName(item: VcsBranch): String = item.presentable()
  /**
   * The tail text labels each entry Local or Remote, based only on the branch's local flag.
   */
  override fun tailText(item: VcsBranch): String = when {
    item.local -> "Local"
    else -> "Remote"
  }

  override fun emptyText(): String = "Choose branch to compare with"
  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoProviderWithListResult<VcsBranch>> {
    // This is null when head is not a GitBranchEntity, and then only a branch whose refname is
    // also null would be excluded.
    val currentBranch = (repository.head as? GitBranchEntity)?.refname
    val allBranches = repository.localBranches() + repository.remoteBranches()
    // The checked-out branch is not offered as a comparison target
    val branches = allBranches.filterNot { it.refname == currentBranch }
    // The branch list is built when search is called, but it is emitted only when the flow is
    // collected.
    return flow { emit(GotoProviderWithListResult(branches, queryText, null)) }
  }
}
