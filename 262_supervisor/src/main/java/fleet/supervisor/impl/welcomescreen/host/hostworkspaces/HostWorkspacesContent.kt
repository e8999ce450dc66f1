/*
 * Builds the welcome-screen list of a host's workspaces, the row view for each workspace and its
 * "more" popup menu. hostWorkspacesListModel turns viewModel.workspaces into list items and wires
 * search and confirm behaviour, while each row's content comes from a closure object built with
 * the workspace and view model. The row view reads rename and menu-visibility state from
 * HostViewModel to choose colors and attaches right-click, copy-path, delete and rename actions.
 * RemoteWorkspaceItemMoreView creates one ActionContextCollector and hands it to the popup, whose
 * action menu items are built with that same collector.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.workspace.RecentWorkspace
import fleet.supervisor.api.components.WelcomeScreenListItemView
import fleet.supervisor.api.components.renameAction
import fleet.supervisor.api.components.speedSearchOptions
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspaceActionId
import fleet.supervisor.impl.welcomescreen.workspaces.recents.copyPathAction
import fleet.supervisor.impl.welcomescreen.workspaces.recents.deleteWorkspaceAction
import fleet.supervisor.impl.welcomescreen.workspaces.recents.textToMatch

import elnovia.ElnoviaContext
import elnovia.model.FleetActionIds
import elnovia.remember
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.core.boundary
import elnovia.ui.withModifier
import elnovia.windowManagement.api.MouseButton

@Composable
fun ElnoviaContext.hostWorkspacesListModel(viewModel: HostViewModel): ListModel<RecentWorkspace> {
    // The plugin scope is read here during composition, because a composition local can only be
    // read inside a composable, and is captured by the onConfirm closure.
    val pluginScope = LocalPluginScope.current
    // Items are rebuilt from the current workspace collection on each composition, and an empty
    // collection yields an empty list.
    val items = remoteWorkspacesListItems(viewModel.workspaces, viewModel)
    return listModel(
        items = items,
        options = ListViewOptions(
            speedSearchOptions = speedSearchOptions(viewModel.searchViewModel),
        ),
        onConfirm = HostWorkspacesContentHostWorkspacesListModelClosure(pluginScope),
    )
}

@Composable
private fun remoteWorkspacesListItems(
    workspaces: Collection<RecentWorkspace>,
    viewModel: HostViewModel,
): List<ListItem<RecentWorkspace>> {
    // The workspace eid serves as both key and heightKey, so row identity and height lookup follow
    // the workspace rather than its position.
    return workspaces.map { workspace ->
        ListItem(
            key = workspace.eid,
            item = workspace,
            heightKey = workspace.eid,
            textToMatch = workspace.textToMatch,
            content = HostWorkspacesContentRemoteWorkspacesListItemsClosure1x1(workspace, viewModel),
        )
    }
}

@Composable
internal fun ElnoviaContext.RemoteWorkspaceItemView(
    workspace: RecentWorkspace,
    viewModel: HostViewModel,
    opts: ItemOpts,
    modifier: Modifier = Modifier,
) {
    boundary {
        // Both flags are read inside the boundary, so the colors and the menu slot below use the
        // current rename and menu state.
        val isRenaming = viewModel.renameViewModel.isRenaming(workspace)
        val isMenuVisible = viewModel.isMenuVisible(workspace)
        // The colors come from opts combined with the two flags, and their fill becomes the row
        // background.
        val colors =
            itemCellColors(HostWorkspacesContentRemoteWorkspaceItemViewColorsClosure1x1(opts, isRenaming, isMenuVisible))
        // Right click opens the workspace menu
        val itemModifier = modifier
            .focusGroup()
            .clickable(
                HostWorkspacesContentRemoteWorkspaceItemViewClosure1x1(viewModel, workspace),
                button = MouseButton.Right,
            )
            .copyPathAction(workspace)
            .deleteWorkspaceAction(workspace)
            .renameAction(workspace, viewModel.renameViewModel)
            .background(
                colors.fill,
                RoundedCornerShape(8.dp),
            )
            .padding(
                horizontal = 12.dp,
                vertical = 8.dp,
            )
        // The closures capture different state: the second receives the rename flag and colors,
        // the third the colors, and the last opts, the menu flag and the view model.
        WelcomeScreenListItemView(
            HostWorkspacesContentRemoteWorkspaceItemViewClosure1x2(isRenaming, workspace, viewModel, colors),
            HostWorkspacesContentRemoteWorkspaceItemViewClosure1x3(workspace, colors),
            itemModifier,
            HostWorkspacesContentRemoteWorkspaceItemViewClosure1x4(opts, isMenuVisible, workspace, viewModel),
        )
    }
}

@Composable
internal fun ElnoviaContext.RemoteWorkspaceItemMoreView(
    workspace: RecentWorkspace,
    viewModel: HostViewModel,
    modifier: Modifier = Modifier,
) {
    boundary {
        // Because the collector is remembered, the same instance survives recomposition, so the
        // modifier and the popup closure always share it.
        val actionContextCollector = remember { ActionContextCollector() }
        // The collector goes both on the modifier and into the popup closure, linking the element
        // it is attached to with the menu items built from it.
        withModifier(
            modifier.actionContextCollector(actionContextCollector).tooltip("More\u2026"),
            HostWorkspacesContentRemoteWorkspaceItemMoreViewClosure1x1(viewModel, workspace, actionContextCollector),
        )
    }
}

@Composable
internal fun ElnoviaContext.WorkspaceMorePopupView(
    workspace: RecentWorkspace,
    actionContextCollector: ActionContextCollector,
    modifier: Modifier = Modifier,
) {
    val locations = workspace.locations
    // Entries are typed as nullable and filtered before display. With no locations, the menu has
    // rename and remove; otherwise copy path and a separator come first.
    val items = buildList<MenuItem?> {
        // Copying the path is only offered when the workspace has locations
        if (locations.isNotEmpty()) {
            add(ActionMenuItem(WorkspaceActionId.CopyWorkspacePath.id, actionContextCollector))
            add(MenuItem.Separator)
        }
        add(ActionMenuItem(FleetActionIds.RenameWorkspace.id, actionContextCollector))
        // The callback is a fixed object that captures no workspace, unlike the action items,
        // which are built with the collector.
        add(
            MenuItem.Action(
                "Remove from Recents\u2026",
                color = ThemeKeys.TextDangerous,
                callback = HostWorkspacesContentWorkspaceMorePopupViewClosure1x1,
            )
        )
    }
    // Nulls are dropped here so Menu only receives concrete items.
    Menu(items.filterNotNull(), modifier)
}
