/*
 * Builds the Git branches popup and the action menus behind its rows. GitBranchesPopup joins the
 * items of every discovery result into one flat list, with a separator between repositories, and
 * hands it to GitBranchesMenu, which draws it through MenuWithSubmenu with an optional search
 * field. Row cells share one submenuState, and a row counts as open when that state's key equals
 * its index. The head, local and remote menu builders put the repository and the branch refname
 * into an action context for each action. Small helpers format ahead/behind counts and turn an
 * in-progress operation into header text.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.ActiveSubmenuState
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.MenuSearchOptions
import fleet.compose.theme.components.MenuWithSubmenu
import fleet.compose.theme.components.buildMenu
import fleet.compose.theme.components.groupItemCell
import fleet.compose.theme.components.submenuCell
import fleet.compose.theme.components.submenuOnHoverCell
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.ui.triggers.GitActionId
import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ThemeKey
import elnovia.model.performAction
import elnovia.remember
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.textInputModel
import elnovia.ui.withModifier

@Composable
private fun ElnoviaContext.getGitBranchesPopupModifier(): Modifier {
    // The size limits come first and defaultPopupModifier is chained after them. The popup is 140
    // to 400 dp wide and at most 400 dp tall.
    return Modifier.widthIn(min = 140.dp, max = 400.dp).heightIn(max = 400.dp).then(defaultPopupModifier)
}

@Composable
fun ElnoviaContext.GitBranchesPopup(pluginScope: PluginScope, discoveryResults: List<DiscoveryResult>) {
    // This is true only when there are two or more results. It is then passed to each result's
    // items call.
    val withAddress = discoveryResults.size > 1
    // A separator is added before a result's items only when the list already holds something. For
    // results A (2 items) and B (3 items) this gives A1, A2, separator, B1, B2, B3. If A yields no
    // items, no separator comes before B.
    val items = buildList {
        discoveryResults.forEach { dr ->
            if (isNotEmpty())
                add(GitBranchesPopupItem.RepositoriesSeparator)
            addAll(dr.items(withAddress))
        }
    }
    // The top-level popup is always built without a search field.
    GitBranchesMenu(pluginScope, items, false)
}

private const val localBranchesLimit = 3

@Composable
internal fun ElnoviaContext.GitBranchesMenu(
    pluginScope: PluginScope,
    items: List<GitBranchesPopupItem>,
    searchable: Boolean
) {
    val numItems = items.size
    val modifier = getGitBranchesPopupModifier()
    // The search model exists only when searchable is true. Otherwise null is passed, so no
    // MenuSearchOptions are given to the menu.
    val searchModel = if (searchable) textInputModel(onTextChanged = GitBranchesPopupGitBranchesMenuClosure) else null
    // The item count and the renderer both come from the same items list. The renderer must
    // therefore resolve every index below numItems.
    MenuWithSubmenu(numItems,
                    modifier,
                    searchModel?.let { MenuSearchOptions("Search", it) },
                    false,
                    submenuHeader = GitBranchesPopupGitBranchesMenuClosure2(pluginScope),
                    itemRenderer = GitBranchesPopupGitBranchesMenuClosure3(items, pluginScope))
}

@Composable
internal fun ElnoviaContext.branchItemCell(
    index: Int,
    opts: ListItemOpts,
    enabled: Boolean,
    name: String,
    description: String? = null,
    tooltip: String? = null,
    icon: ThemeKey<String>? = null,
    indent: Boolean = false,
    submenuState: MutableState<ActiveSubmenuState?>,
    submenuBuilder: (@Composable (ActionContext) -> List<MenuItem>)? = null
) {
    // remember keeps one collector across recompositions. The row's modifier fills it, and the
    // submenu builder below reads the same instance.
    val actionContextCollector = remember { ActionContextCollector() }
    // This is false when no submenu is open (the state is null) or when another row's index is the
    // key.
    val isActive = submenuState.value?.key == index
    withModifier(Modifier.actionContextCollector(actionContextCollector)) {
        // A disabled row is never drawn as the active submenu, even if its index matches.
        submenuCell(
            enabled && isActive,
            false,
            submenuState,
            action = GitBranchesPopupBranchItemCellClosure1x1(isActive, submenuState, opts, this, name, enabled,
                                                              description, tooltip, icon, indent, index),
            submenuBuilder = submenuBuilder?.let { builder ->
                GitBranchesPopupBranchItemCellClosure1x2x1(this, builder, actionContextCollector)
            }
        )
    }
}

@Composable
internal fun ElnoviaContext.submenuItemCell(index: Int, opts: ListItemOpts, name: String, submenuState: MutableState<ActiveSubmenuState?>, submenuRenderer: @Composable () -> Unit) {
    // Submenu rows are always enabled and highlight on hover. Their group cell shows a trailing
    // icon that marks them as opening a submenu.
    submenuOnHoverCell(index, opts, enabled = true, highlightOnHover = true, submenuState = submenuState,
                       cellContent = { cellOpts ->
                           groupItemCell(name, true, trailingIconVisible = true, opts = cellOpts,
                                         content = GitBranchesPopupSubmenuItemCellClosure1x1)
                       },
                       submenuRenderer = submenuRenderer)
}

/**
 * [branchItemCell] under the names the rows of the menu call it with: [idx] is the row's index,
 * [title] its name, [shortcutDescription] its tooltip, and [onClick] builds the menu of its actions.
 */
@Composable
internal fun ElnoviaContext.branchItemCell(
    vararg noClash: Unit,
    idx: Int,
    opts: ListItemOpts,
    enabled: Boolean,
    title: String,
    description: String? = null,
    shortcutDescription: String? = null,
    icon: ThemeKey<String>? = null,
    indent: Boolean = false,
    submenuState: MutableState<ActiveSubmenuState?>,
    onClick: (@Composable (ActionContext) -> List<MenuItem>)? = null,
) = branchItemCell(idx, opts, enabled, title, description, shortcutDescription, icon, indent, submenuState, onClick)

/** [submenuItemCell] of [context], under the names the submenu rows call it with. */
@Composable
internal fun submenuItemCell(
    vararg noClash: Unit,
    context: ElnoviaContext,
    idx: Int,
    opts: ListItemOpts,
    presentationText: String,
    submenuState: MutableState<ActiveSubmenuState?>,
    content: @Composable () -> Unit,
) = context.submenuItemCell(idx, opts, presentationText, submenuState, content)

/** [GitBranchesMenu] of [context]: the menu of a submenu row. */
@Composable
@JvmName("gitBranchesMenuOf")
internal fun GitBranchesMenu(context: ElnoviaContext, pluginScope: PluginScope, items: List<GitBranchesPopupItem>, searchable: Boolean) =
    context.GitBranchesMenu(pluginScope, items, searchable)

/**
 * The label is the branch's presentable name in single quotes, so a branch shown as main gives
 * 'main'. The new branch starts from that name and the branch's commit oid.
 */
private fun newBranchFromHereAction(pluginScope: PluginScope, repository: RepositoryEntity, branch: VcsBranch): MenuItem {
    return newBranchFromHereAction(pluginScope, repository, "'${branch.presentable()}'",
                                   GitNewBranchStart(branch.presentable(), branch.oid.oid))
}

@Composable
private fun ElnoviaContext.fetchAction(actionContext: ActionContext, repository: RepositoryEntity, branch: VcsBranch): MenuItem {
    // Fetch receives both the repository and the branch refname through the action context, so it
    // acts on this branch.
    val id = GitActionId.GitFetch.id
    val context = actionContext.put(GitDataKeys.repositoryEntityKey, repository, GitDataKeys.repositoryEntityKey)
        .put(GitDataKeys.branchRef, branch.refname)
    return ActionMenuItem(id, context, "Fetch")
}

@Composable
private fun ElnoviaContext.pushAction(actionContext: ActionContext, repository: RepositoryEntity, branch: VcsBranch, showShortcut: Boolean): MenuItem {
    val id = GitActionId.GitPush.id
    // The description is blank when ahead is 0, so Push shows no count when nothing is ahead.
    val description = makeCommitsCountDescription(branch.ahead)
    val context = actionContext.put(GitDataKeys.repositoryEntityKey, repository, GitDataKeys.repositoryEntityKey)
        .put(GitDataKeys.branchRef, branch.refname)
    return ActionMenuItem(id, context, "Push", description, showShortcut)
}

@Composable
private fun ElnoviaContext.pullAction(actionContext: ActionContext, repository: RepositoryEntity, branch: VcsBranch): MenuItem {
    val id = GitActionId.GitPull.id
    // Pull takes its count from behind, while Push takes its count from ahead.
    val description = makeCommitsCountDescription(branch.behind)
    val context = actionContext.put(GitDataKeys.repositoryEntityKey, repository, GitDataKeys.repositoryEntityKey)
        .put(GitDataKeys.branchRef, branch.refname)
    return ActionMenuItem(id, context, "Pull", description)
}

@Composable
private fun ElnoviaContext.pullAndPushAction(actionContext: ActionContext, repository: RepositoryEntity): MenuItem {
    val id = GitActionId.GitPushNPull.id
    // Unlike the other actions, Pull & Push carries only the repository and no branch refname.
    val context = actionContext.put(GitDataKeys.repositoryEntityKey, repository, GitDataKeys.repositoryEntityKey)
    return ActionMenuItem(id, context, "Pull & Push")
}

@Composable
internal fun ElnoviaContext.buildHeadBranchActionsMenu(
    actionContext: ActionContext,
    repository: RepositoryEntity,
    branch: VcsBranch
): List<MenuItem> {
    // The order of the head branch menu is Push (with its shortcut shown), Pull, Pull & Push,
    // Fetch.
    return buildMenu(buildList {
        add(pushAction(actionContext, repository, branch, showShortcut = true))
        add(pullAction(actionContext, repository, branch))
        add(pullAndPushAction(actionContext, repository))
        add(fetchAction(actionContext, repository, branch))
    })
}

@Composable
internal fun ElnoviaContext.buildLocalBranchActionsMenu(
    pluginScope: PluginScope,
    actionContext: ActionContext,
    repository: RepositoryEntity,
    branch: VcsBranch
): List<MenuItem> {
    // The local menu has three groups split by separators. The first group creates or compares,
    // the second handles remote sync (Push here hides its shortcut), and the last holds Delete.
    return buildMenu(buildList {
        add(newBranchFromHereAction(pluginScope, repository, branch))
        add(compareWithCurrentBranchAction(repository, branch.presentable(), branch.oid))
        add(showDiffWithWorkingTreeAction(repository, branch.presentable(), branch.oid))
        add(MenuItem.Separator)
        add(pushAction(actionContext, repository, branch, showShortcut = false))
        add(fetchAction(actionContext, repository, branch))
        add(MenuItem.Separator)
        // Delete builds its context from the context given at click time (it), not from
        // actionContext. It adds the repository and refname, then runs the delete-branch action.
        add(MenuItem.Action("Delete", backgroundColor = ThemeKeys.dangerousButtonBackgroundDefault) {
            performAction(it.put(GitDataKeys.repositoryEntityKey, repository)
                              .put(GitDataKeys.branchRef, branch.refname),
                          GitActionId.GitDeleteBranch.id)
        })
    })
}

@Composable
internal fun ElnoviaContext.buildRemoteBranchActionsMenu(
    pluginScope: PluginScope,
    actionContext: ActionContext,
    repository: RepositoryEntity,
    branch: VcsBranch
): List<MenuItem> {
    // Remote branches offer only the three actions that create from or compare with the branch.
    // They have no push, fetch or delete.
    return buildMenu(buildList {
        add(newBranchFromHereAction(pluginScope, repository, branch))
        add(compareWithCurrentBranchAction(repository, branch.presentable(), branch.oid))
        add(showDiffWithWorkingTreeAction(repository, branch.presentable(), branch.oid))
    })
}

internal fun VcsBranch.toBranchesPopupLocalItem(
    repository: RepositoryEntity,
    indent: Boolean
): GitBranchesPopupItem {
    // The item stores the refname, not the VcsBranch itself, along with the caller's indent flag.
    return GitBranchesPopupItem.BranchItem(
        repository = repository,
        refname = refname,
        indent = indent,
        menuBuilder = GitBranchesPopupToBranchesPopupLocalItemClosure
    )
}

internal fun VcsBranch.toBranchesPopupRemoteItem(
    repository: RepositoryEntity,
): GitBranchesPopupItem {
    // Remote items are never indented, whatever indent the local ones use.
    return GitBranchesPopupItem.BranchItem(
        repository = repository,
        refname = refname,
        indent = false,
        menuBuilder = GitBranchesPopupToBranchesPopupRemoteItemClosure
    )
}

internal fun branchesPopupItemDescription(branch: VcsBranch): String {
    // A branch 2 ahead and 0 behind gives "↑2 ↓0". Zero counts are still shown here, unlike in
    // makeCommitsCountDescription.
    return "↑${branch.ahead} ↓${branch.behind}"
}

private fun makeCommitsCountDescription(n: Long): String {
    // 0 gives an empty string, 1 gives "1 Commit", and 5 gives "5 Commits". Any other value,
    // including a negative one, takes the plural form.
    return when (n) {
        0L -> ""
        1L -> "1 Commit"
        else -> "$n Commits"
    }
}

/**
 * Each of the four operation kinds listed gets the warning icon and an "is in progress" tooltip.
 * Cherry-pick and revert put the commit's short form in the title. Rebase names headName when it
 * is non-null and reads plain "Rebasing" otherwise.
 */
internal fun InProgressOperation.toHeaderData(): HeaderData = when (this) {
        is InProgressOperation.CherryPick -> HeaderData(
            title = "Cherry-picking ${commit.short}",
            tooltip = "Cherry-pick is in progress",
            icon = IconKeys.warning
        )
        is InProgressOperation.Revert -> HeaderData(
            title = "Reverting ${commit.short}",
            tooltip = "Revert is in progress",
            icon = IconKeys.warning
        )
        is InProgressOperation.Merge -> HeaderData(
            title = "Merging",
            tooltip = "Merge is in progress",
            icon = IconKeys.warning
        )
        is InProgressOperation.Rebase -> HeaderData(
            title = headName?.let { "Rebasing $it" } ?: "Rebasing",
            tooltip = "Rebase is in progress",
            icon = IconKeys.warning
        )
    }
