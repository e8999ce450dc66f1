/*
 * Models the kinds of rows in a Git branches popup, each holding only what its row needs: most
 * hold the RepositoryEntity they act on, the header holds display text, and branch rows add a
 * composable menu builder.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.MenuItem
import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ThemeKey

/**
 * Because the interface is sealed, a when over its rows can be exhaustive without an else branch.
 */
sealed interface GitBranchesPopupItem {
    data class RepositoryBranchesHeader(
        val title: String,
        val tooltip: String? = null,
        val icon: ThemeKey<String>? = null,
    ) : GitBranchesPopupItem

    data object RepositoriesSeparator : GitBranchesPopupItem

    data class CreateNewBranchAction(
        val repository: RepositoryEntity,
    ) : GitBranchesPopupItem

    data class ResolveConflictsAction(
        val repository: RepositoryEntity,
    ) : GitBranchesPopupItem

    data class FetchAction(
        val repository: RepositoryEntity,
    ) : GitBranchesPopupItem

    data class HeadBranchItem(
        val repository: RepositoryEntity,
    ) : GitBranchesPopupItem

    /**
     * menuBuilder takes part in data-class equality, and lambdas compare by identity, so two
     * BranchItems are equal only when they share one function instance.
     */
    data class BranchItem(
        val repository: RepositoryEntity,
        val refname: String,
        val indent: Boolean,
        val menuBuilder: @Composable (
            ElnoviaContext,
            PluginScope,
            ActionContext,
            RepositoryEntity,
            VcsBranch,
        ) -> List<MenuItem>,
    ) : GitBranchesPopupItem

    data class MoreLocalBranchesSubmenu(
        val repository: RepositoryEntity,
    ) : GitBranchesPopupItem

    data class RemoteBranchesSubmenu(
        val repository: RepositoryEntity,
    ) : GitBranchesPopupItem
}
