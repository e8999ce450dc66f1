/*
 * Builds context-menu items for a git ref. Each item is disabled while the repository is locked.
 * When triggered, each item puts the repository and its target into the action data before
 * dispatching.
 */
package fleet.git.frontend

import fleet.compose.theme.components.MenuItem
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.frontend.ui.triggers.GitActionId
import fleet.git.protocol.Oid
import fleet.kernel.plugins.PluginScope
import elnovia.model.performAction

/**
 * Opens the new-branch panel through gitNewBranchFactoryID and passes the start point under
 * GitDataKeys.newBranchStart.
 */
fun newBranchFromHereAction(pluginScope: PluginScope, repository: RepositoryEntity, title: String, branchStart: GitNewBranchStart): MenuItem = MenuItem.Action(title = "New Branch from $title", enabled = !repository.locked, actionPerformer = {
    performGotoPanelAction(listOf(gitNewBranchFactoryID), pluginScope, it.put(GitDataKeys.repositoryEntityKey, repository).put(GitDataKeys.newBranchStart, branchStart))
})

/**
 * Wraps compareTitle and compareTarget in a GitComparisonSide before running the
 * compare-with-working-copy action.
 */
fun showDiffWithWorkingTreeAction(repository: RepositoryEntity, compareTitle: String, compareTarget: Oid): MenuItem = MenuItem.Action(title = "Show Diff with Working Tree", enabled = !repository.locked, actionPerformer = { it.put(GitDataKeys.repositoryEntityKey, repository).put(GitDataKeys.comparisonSide, GitComparisonSide(compareTitle, compareTarget)).performAction(GitActionId.GitCompareWithWorkingCopy.id) })

/**
 * Returns null when head is not a GitBranchEntity, so callers must drop the item; otherwise the
 * title names the current branch.
 */
fun compareWithCurrentBranchAction(repository: RepositoryEntity, compareTitle: String, compareTarget: Oid): MenuItem? = (repository.head as? GitBranchEntity)?.let { currentBranch: GitBranchEntity ->
    MenuItem.Action(title = "Compare with '${currentBranch.presentable()}'", enabled = !repository.locked, actionPerformer = { it.put(GitDataKeys.repositoryEntityKey, repository).put(GitDataKeys.comparisonSide, GitComparisonSide(compareTitle, compareTarget)).performAction(GitActionId.GitCompareWithCurrentBranch.id) })
}
