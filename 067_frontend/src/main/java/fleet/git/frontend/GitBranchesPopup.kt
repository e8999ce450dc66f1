/*
 * Builds the Git branches popup by flattening one or more discovery results into a list of popup
 * items and showing them in a submenu-capable menu with search turned off. branchItemCell draws a
 * branch row that keeps looking focused while its submenu is entered. Helper functions build the
 * action submenus for the head, local and remote branches, and each action passes the repository
 * entity, and usually the branch ref, to performAction under a GitActionId. Small formatters
 * produce the ahead/behind text, the commit-count descriptions and the header data for an
 * in-progress cherry-pick, revert, merge or rebase.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.getDefaultPopupModifier
import fleet.compose.theme.components.ActiveSubmenuState
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.MenuSearchOptions
import fleet.compose.theme.components.MenuWithSubmenu
import fleet.compose.theme.components.groupItemCell
import fleet.compose.theme.components.submenuCell
import fleet.compose.theme.components.submenuOnHoverCell
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.triggers.GitActionId
import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.model.performAction
import elnovia.ui.components.textInputModel
import elnovia.ui.components.list.ListItemOpts

private const val localBranchesLimit = 3

@Composable
fun ElnoviaContext.GitBranchesPopup(
    pluginScope: PluginScope,
    discoveryResults: List<DiscoveryResult>,
) {
    // This is true only when more than one repository is discovered, and it is passed to every
    // discovery's items; a single result gives false.
    val withAddress = discoveryResults.size > 1

    // Search is hard-coded off here, so GitBranchesMenu always takes its null search-options
    // branch for this popup.
    GitBranchesMenu(
        pluginScope,
        buildList {
            for (discovery in discoveryResults) {
                // repositories are separated from each other, the first one gets no separator
                when {
                    // isEmpty checks the list being built, not the discovery. If an earlier
                    // repository added no items, the next one still gets no separator, so the list
                    // never starts with a separator.
                    isEmpty() -> { // noop
                    }

                    else -> add(GitBranchesPopupItem.RepositoriesSeparator)
                }
                addAll(discovery.items(withAddress))
            }
        },
        searchable = false)
}

/**
 * The popup width is clamped to 140–400dp and its height is capped at 400dp. The default popup
 * modifier is chained after these size limits.
 */
@Composable
private fun ElnoviaContext.getGitBranchesPopupModifier() =
    Modifier.widthIn(min = 140.dp, max = 400.dp)
        .heightIn(max = 400.dp)
        .then(getDefaultPopupModifier())

@Composable
private fun ElnoviaContext.GitBranchesMenu(scope: PluginScope, items: List<GitBranchesPopupItem>, searchable: Boolean) {
    // The menu receives only the item count, and the cell closure is built from the same items
    // list, so both must come from one snapshot of items.
    MenuWithSubmenu(
        items.size,
        getGitBranchesPopupModifier(),
        when {
            searchable -> MenuSearchOptions(
                "Search",
                textInputModel(onChange = GitBranchesPopupGitBranchesMenuClosure))

            else -> null
        },
        false,
        header = GitBranchesPopupGitBranchesMenuClosure2(scope),
        cell = GitBranchesPopupGitBranchesMenuClosure3(items, scope),
    )
}

@Composable
private fun ElnoviaContext.branchItemCell(
    index: Int,
    opts: ListItemOpts,
    enabled: Boolean,
    name: String,
    description: String? = null,
    tooltip: String? = null,
    leadingIcon: ThemeKey<String>? = null,
    indent: Boolean = false,
    submenuState: MutableState<ActiveSubmenuState?>,
    submenuBuilder: (() -> List<MenuItem>)? = null,
) {
    // The submenu state holds a single key, so at most one row, the one whose index matches,
    // counts as owning the open submenu.
    val submenuSelected = submenuState.value?.key == index
    // The first argument is true only for an enabled row that owns the active submenu. The last
    // argument wraps the builder so the submenu items are created when the Menu is rendered; a
    // null builder passes null.
    submenuCell(
        enabled && submenuSelected,
        false,
        submenuState,
        {
            // while the submenu of this item is entered, the item keeps looking focused and selected
            val submenuEntered = submenuSelected && submenuState.value?.submenuEntered == true
            // The focused and selected flags are ORed with submenuEntered, so the row's own hover
            // or selection state still applies when no submenu is entered.
            groupItemCell(
                name,
                enabled,
                description,
                tooltip,
                leadingIcon,
                indent,
                ui = opts.copy(
                    isFocused = opts.isFocused || submenuEntered,
                    isSelected = opts.isSelected || submenuEntered,
                ),
                content = GitBranchesPopupBranchItemCellClosure1x1(opts, submenuEntered, submenuSelected, submenuState, index),
            )
        },
        submenuBuilder?.let { builder -> { Menu(builder()) } }
    )
}

@Composable
private fun ElnoviaContext.submenuItemCell(
    index: Int,
    opts: ListItemOpts,
    name: String,
    submenuState: MutableState<ActiveSubmenuState?>,
    submenuRenderer: (() -> Unit),
) {
    // Unlike branchItemCell, this row has no enabled parameter and is always drawn enabled.
    // Submitting the popup runs submenuRenderer.
    submenuOnHoverCell(
        index,
        opts,
        true,
        true,
        submenuState,
        cell = { cellOpts ->
            groupItemCell(
                name,
                true,
                direction = true,
                ui = cellOpts,
                content = GitBranchesPopupSubmenuItemCellClosure1x1,
            )
        },
        onSubmitPopup = submenuRenderer
    )
}

/**
 * The label wraps the presentable name in single quotes, and the new branch starts from that name
 * and the branch's object id.
 */
private fun makeNewBranchFromHereAction(
    branch: VcsBranch,
    scope: PluginScope,
    repositoryEntity: RepositoryEntity,
) =
    newBranchFromHereAction(
        scope,
        repositoryEntity,
        "'${branch.presentable()}'",
        GitNewBranchStart(
            branch.presentable(),
            branch.oid.oid
        )
    )

/**
 * Delegates to the three-argument overload with the presentable name and oid. Callers treat the
 * result as possibly null and skip it in that case.
 */
private fun compareWithCurrentBranchAction(
    branch: VcsBranch,
    repositoryEntity: RepositoryEntity,
) =
    compareWithCurrentBranchAction(
        repositoryEntity,
        branch.presentable(),
        branch.oid,
    )

/**
 * Fetch is always listed, but it is disabled when the branch has no remote.
 */
private fun makeFetchAction(
    headBranch: VcsBranch,
    repositoryEntity: RepositoryEntity,
) =
    MenuItem.Action("Fetch", enabled = headBranch.remote != null) {
        performAction(
            it.put(GitDataKeys.repositoryEntityKey, repositoryEntity, GitDataKeys.repositoryEntityKey)
                .put(GitDataKeys.branchRef, headBranch.refname),
            GitActionId.GitFetch.id
        )
    }

/**
 * Push is hidden only when nothing is ahead and a remote exists. A branch without a remote always
 * gets Push, for example ahead 0 with remote null gives Push with an empty description.
 */
private fun makePushAction(
    headVcsBranch: VcsBranch,
    repositoryEntity: RepositoryEntity,
): MenuItem? {
    // nothing to push to an existing remote
    if (headVcsBranch.ahead <= 0 && headVcsBranch.remote != null) return null
    return MenuItem.Action("Push", description = makeCommitsCountDescription(headVcsBranch.ahead)) {
        performAction(
            it.put(GitDataKeys.repositoryEntityKey, repositoryEntity, GitDataKeys.repositoryEntityKey)
                .put(GitDataKeys.branchRef, headVcsBranch.refname),
            GitActionId.GitPush.id
        )
    }
}

private fun makePullAction(
    headVcsBranch: VcsBranch,
    repositoryEntity: RepositoryEntity,
): MenuItem? {
    // Pull depends only on the behind count, so it is shown even when the branch has no remote, as
    // long as behind is positive.
    if (headVcsBranch.behind <= 0) return null
    return MenuItem.Action("Pull", description = makeCommitsCountDescription(headVcsBranch.behind)) { context ->
        performAction(
            context.put(GitDataKeys.repositoryEntityKey, repositoryEntity, GitDataKeys.repositoryEntityKey)
                .put(GitDataKeys.branchRef, headVcsBranch.refname),
            GitActionId.GitPull.id
        )
    }
}

/**
 * For a branch that is ahead 2 and behind 1, the menu reads Push "2 Commits", Pull "1 Commit",
 * Pull & Push, Fetch. Fetch is always last.
 */
private fun buildHeadBranchActionsMenu(repositoryEntity: RepositoryEntity, vcsBranch: VcsBranch): List<MenuItem> =
    buildList {
        makePushAction(vcsBranch, repositoryEntity)?.let(::add)
        makePullAction(vcsBranch, repositoryEntity)?.let(::add)
        // The combined action appears only when the branch has diverged both ways, and it sends
        // the repository entity without a branch ref.
        if (vcsBranch.ahead > 0 && vcsBranch.behind > 0) {
            add(
                MenuItem.Action("Pull & Push") { context ->
                    performAction(
                        context.put(GitDataKeys.repositoryEntityKey, repositoryEntity, GitDataKeys.repositoryEntityKey),
                        GitActionId.GitPushNPull.id
                    )
                }
            )
        }
        add(makeFetchAction(vcsBranch, repositoryEntity))
    }

/**
 * Actions are grouped by separators: creation and comparison first, then Push and Fetch, then a
 * danger-colored Delete.
 */
private fun buildLocalBranchActionsMenu(
    scope: PluginScope,
    repositoryEntity: RepositoryEntity,
    branch: VcsBranch
): List<MenuItem> =
    buildList {
        add(makeNewBranchFromHereAction(branch, scope, repositoryEntity))
        compareWithCurrentBranchAction(branch, repositoryEntity)?.let(::add)
        add(showDiffWithWorkingTreeAction(repositoryEntity, branch.presentable(), branch.oid))
        add(MenuItem.Separator)
        makePushAction(branch, repositoryEntity)?.let(::add)
        add(makeFetchAction(branch, repositoryEntity))
        add(MenuItem.Separator)
        add(
            MenuItem.Action(
                "Delete",
                foreground = ThemeKeys.dangerousButtonBackgroundDefault,
            ) {
                performAction(
                    it.put(GitDataKeys.repositoryEntityKey, repositoryEntity)
                        .put(GitDataKeys.branchRef, branch.refname),
                    GitActionId.GitDeleteBranch.id
                )
            })
    }

/**
 * Remote branches get only creation and comparison actions, with no push, fetch or delete.
 */
private fun buildRemoteBranchActionsMenu(
    scope: PluginScope,
    repositoryEntity: RepositoryEntity,
    branch: VcsBranch
): List<MenuItem> =
    buildList {
        add(makeNewBranchFromHereAction(branch, scope, repositoryEntity))
        compareWithCurrentBranchAction(branch, repositoryEntity)?.let(::add)
        add(showDiffWithWorkingTreeAction(repositoryEntity, branch.presentable(), branch.oid))
    }

/**
 * The item stores only the refname and the indent flag rather than the VcsBranch itself. Remote
 * items built below always pass false for indent.
 */
internal fun toBranchesPopupLocalItem(
    vcsBranch: VcsBranch,
    repositoryEntity: RepositoryEntity,
    indent: Boolean
): GitBranchesPopupItem =
    GitBranchesPopupItem.BranchItem(
        repositoryEntity,
        vcsBranch.refname,
        indent,
        GitBranchesPopupToBranchesPopupLocalItemClosure
    )

internal fun toBranchesPopupRemoteItem(
    vcsBranch: VcsBranch,
    repositoryEntity: RepositoryEntity
): GitBranchesPopupItem =
    GitBranchesPopupItem.BranchItem(
        repositoryEntity,
        vcsBranch.refname,
        false,
        GitBranchesPopupToBranchesPopupRemoteItemClosure
    )

private fun branchesPopupItemDescription(vcsBranch: VcsBranch): String {
    // Gives an up arrow with the ahead count and a down arrow with the behind count; ahead 2 and
    // behind 0 gives "↑2 ↓0".
    return "\u2191${vcsBranch.ahead} \u2193${vcsBranch.behind}"
}

/**
 * A zero count gives an empty description rather than "0 Commits". Any count other than 0 or 1,
 * including a negative one, falls into the plural branch.
 */
private fun makeCommitsCountDescription(count: Long): String =
    when {
        count == 0L -> ""
        count == 1L -> "1 Commit"
        else -> "$count Commits"
    }

/**
 * Every in-progress kind maps to a title, a tooltip and the warning icon. Cherry-pick and revert
 * titles include the short commit, and merge has a fixed title.
 */
private fun InProgressOperation.toHeaderData(): HeaderData =
    this.let {
        when (it) {
            is InProgressOperation.CherryPick ->
                HeaderData(
                    "Cherry-picking ${it.commit.short}",
                    "Cherry-pick is in progress",
                    IconKeys.warning
                )

            is InProgressOperation.Revert ->
                HeaderData(
                    "Reverting ${it.commit.short}",
                    "Revert is in progress",
                    IconKeys.warning
                )

            is InProgressOperation.Merge ->
                HeaderData(
                    "Merging",
                    "Merge is in progress",
                    IconKeys.warning
                )

            is InProgressOperation.Rebase ->
                HeaderData(
                    when (val name = it.headName) {
                        // A rebase without a known head name gets the plain title; otherwise the
                        // name is appended.
                        null -> "Rebasing"
                        else -> "Rebasing $name"
                    },
                    tooltip = "Rebase is in progress",
                    icon = IconKeys.warning
                )
        }
    }
