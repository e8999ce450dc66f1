/*
 * Models each row kind of a Git branches popup as a sealed set of variants, so code rendering the
 * popup can match on them exhaustively. Most variants carry the repository they act on; only the
 * header and the separator carry none.
 */
package fleet.git.frontend

import fleet.compose.theme.components.MenuItem
import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.PluginScope

import elnovia.model.ThemeKey

sealed interface GitBranchesPopupItem {
  data class RepositoryBranchesHeader(
    val title: String,
    val tooltip: String? = null,
    val icon: ThemeKey<String>? = null,
  ) : GitBranchesPopupItem

  data object RepositoriesSeparator : GitBranchesPopupItem

  data class CreateNewBranchAction(val repository: RepositoryEntity) : GitBranchesPopupItem

  data class ResolveConflictsAction(val repository: RepositoryEntity) : GitBranchesPopupItem

  data class FetchAction(val repository: RepositoryEntity) : GitBranchesPopupItem

  data class HeadBranchItem(val repository: RepositoryEntity) : GitBranchesPopupItem

  /**
   * Identifies the branch by its refname string and carries its own menu builder, which gets a
   * plugin scope, the repository and a VcsBranch.
   */
  data class BranchItem(
    val repository: RepositoryEntity,
    val refname: String,
    val indent: Boolean,
    val menuBuilder: PluginScope.(RepositoryEntity, VcsBranch) -> List<MenuItem>,
  ) : GitBranchesPopupItem

  data class MoreLocalBranchesSubmenu(val repository: RepositoryEntity) : GitBranchesPopupItem

  data class RemoteBranchesSubmenu(val repository: RepositoryEntity) : GitBranchesPopupItem
}
