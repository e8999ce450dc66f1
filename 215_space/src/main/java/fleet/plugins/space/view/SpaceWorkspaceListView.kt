/*
 * Renders the workspace list for a Space account with Compose. Workspace entities are read from
 * the database, grouped by repository name, and flattened into items. Each repository header comes
 * before its workspaces, and each item is wrapped as a ListItem by toListItem. The main view shows
 * a spinner until the account reports its workspaces loaded, then either an empty-state button and
 * row or a selectable list. Helpers draw a branch tag, a per-workspace action menu whose entries
 * depend on deletion and display state, and a status pill coloured by the same two states.
 */
package fleet.plugins.space.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import circlet.platform.api.format
import circlet.rd.api.DevEnvironmentDisplayState
import circlet.rd.api.EnvDelayedDeletion

import com.jetbrains.rhizomedb.byEntityType

import fleet.compose.theme.getTheme
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.primaryButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.space.SpaceAccount
import fleet.plugins.space.WorkspaceEntity

import java.time.format.DateTimeFormatter

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.ui.components.iconPopupButton
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.loop.localWindowManager

import runtime.date.DateFormat

/**
 * The items are rebuilt on every recomposition, and groupBy keeps repositories in the order each
 * first appears. For example, workspaces A in r1, B in r2 and C in r1 become [Repository r1, A, C,
 * Repository r2, B]. The Repository item gets repoName for both of its fields.
 */
@Composable
fun ColumnScope.SpaceWorkspaceListView(pluginScope: PluginScope, account: SpaceAccount, createWorkspaceState: StateCell<Boolean>) {
    // Workspaces grouped by repository, each group headed by its repository item
    val repoItems = byEntityType(WorkspaceEntity::class).groupBy {
        it.repoName
    }.flatMap { (repoName, ws) ->
        listOf(SpaceWorkspaceItem.Repository(repoName, repoName)) + ws.map { it.toItem() }
    }
    val listItems = repoItems.map { it.toListItem(pluginScope) }
    when {
        // Checking the loaded flag first matters: an empty list during loading shows the spinner
        // instead of the empty-state button.
        !account.workspacesLoaded -> loading("Loading Workspaces...")
        // This branch is reached only when there are no workspace entities at all, because every
        // group adds a header plus at least one workspace.
        listItems.isEmpty() -> {
            Column {
                Button(
                    text = "Create New Workspace",
                    style = primaryButtonStyle(),
                    onClick = SpaceWorkspaceListViewSpaceWorkspaceListViewClosure1x1(createWorkspaceState),
                )
                // The window manager is read from the composition local here, inside the
                // composable scope, so it can be handed to the row content.
                val windowManager = localWindowManager.current
                Spacer(Modifier.height(16.dp))
                Row(content = SpaceWorkspaceListViewSpaceWorkspaceListViewClosure1x2(windowManager, account, pluginScope))
            }
        }

        else -> {
            // Confirming items starts a saga in the plugin scope with the confirmed items, then
            // returns Propagate.STOP.
            val listModel = listModel(
                items = listItems,
                options = ListViewOptions(
                    true,
                    layoutStrategy = ListViewLayoutStrategy.EagerCompleteExpensive,
                ),
                onConfirm = { items ->
                    pluginScope.saga(body = SpaceWorkspaceListViewSpaceWorkspaceListViewListModelClosure1x1(items, this))
                    Propagate.STOP
                },
                onSelectionChanged = SpaceWorkspaceListViewSpaceWorkspaceListViewListModelClosure2,
            )
            // focusOnFirstUse moves focus to the list the first time it appears.
            listView(listModel, modifier = Modifier.padding(top = 4.dp), focusOnFirstUse = true)
        }
    }
}

/**
 * The when is exhaustive over the three item kinds. Repository and Workspace pass their key twice,
 * along with a display name and an action bound to the item. Workspace actions also capture the
 * plugin scope. A Loading item passes itself in both leading positions and has no name.
 */
private fun SpaceWorkspaceItem.toListItem(pluginScope: PluginScope): ListItem<SpaceWorkspaceItem> = when (this) {
    is SpaceWorkspaceItem.Repository -> ListItem<SpaceWorkspaceItem>(
        key,
        this,
        key,
        name = name,
        action = SpaceWorkspaceListViewToListItemClosure(this),
    )

    is SpaceWorkspaceItem.Workspace -> ListItem<SpaceWorkspaceItem>(
        key,
        this,
        key,
        name = name,
        action = SpaceWorkspaceListViewToListItemClosure2(this, pluginScope),
    )

    is SpaceWorkspaceItem.Loading -> ListItem<SpaceWorkspaceItem>(
        this,
        this,
        action = SpaceWorkspaceListViewToListItemClosure3,
    )
}

/**
 * Draws a rounded, thin-bordered pill: the border uses the local-branch tag colour at half alpha,
 * and a 10dp branch icon and the label share the tag text colour.
 */
@Composable
fun RowScope.BranchView(branch: String) {
    val modifier = Modifier
        .border(Thickness.thin, getTheme()[ThemeKeys.gitBranchTagLocalBorder].applyAlpha(0.5f), RoundedCornerShape(8.dp))
        .padding(start = 8.dp, end = 8.dp, top = 1.dp, bottom = 1.dp)
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            IconKeys.Vcs.branch,
            DpSize(10.dp, 10.dp),
            colors = mapOf("icon" to getTheme()[ThemeKeys.gitBranchTagLocalText])
        )
        Spacer(modifier = Modifier.size(4.dp))
        UiText(branch, getTheme()[ThemeKeys.gitBranchTagLocalText])
    }
}

/**
 * Formats as two-digit day, abbreviated month name and 24-hour time. The month text follows the
 * JVM default locale, because ofPattern is called without one.
 */
internal val WS_DATE_FORMAT = DateTimeFormatter.ofPattern("dd MMM HH:mm")

/**
 * Menu entries appear in this fixed order, and listOfNotNull drops the ones whose conditions fail.
 * A stopped workspace with no scheduled deletion offers Activate, Open in Browser, Restart and
 * Delete. An active workspace that is scheduled for deletion offers Cancel Deletion, Stop and
 * Restart. Restart is always present.
 */
@Composable
internal fun RowScope.WorkspaceActions(workspace: WorkspaceEntity, pluginScope: PluginScope) {
    // The window manager is read before the popup lambda so the Open in Browser handler can
    // capture it.
    val windowManager = localWindowManager.current
    iconPopupButton(IconKeys.moreHorizontal) {
        Menu(
            items = listOfNotNull(
                when (workspace.deletionState) {
                    null -> null
                    else -> MenuItem.Action(
                        name = "Cancel Deletion",
                        handler = SpaceWorkspaceListViewWorkspaceActionsClosure1x1(pluginScope, workspace),
                    )
                },
                when {
                    workspace.deletionState != null -> null
                    // Activate is offered only when the workspace is not scheduled for deletion
                    // and is exactly Stopped.
                    workspace.displayState != DevEnvironmentDisplayState.Stopped -> null
                    else -> MenuItem.Action(
                        name = "Activate",
                        handler = SpaceWorkspaceListViewWorkspaceActionsClosure1x3(pluginScope, workspace),
                    )
                },
                when (workspace.displayState) {
                    DevEnvironmentDisplayState.Active -> MenuItem.Action(
                        name = "Stop",
                        handler = SpaceWorkspaceListViewWorkspaceActionsClosure1x5(pluginScope, workspace),
                    )
                    else -> null
                },
                when (workspace.displayState) {
                    DevEnvironmentDisplayState.Stopped -> MenuItem.Action(
                        name = "Open in Browser",
                        handler = SpaceWorkspaceListViewWorkspaceActionsClosure1x7(pluginScope, windowManager, workspace),
                    )
                    else -> null
                },
                MenuItem.Action(
                    name = "Restart",
                    handler = SpaceWorkspaceListViewWorkspaceActionsClosure1x9(pluginScope, workspace),
                    textStyle = ThemeKeys.textDangerous,
                ),
                when (workspace.deletionState) {
                    null -> MenuItem.Action(
                        name = "Delete",
                        handler = SpaceWorkspaceListViewWorkspaceActionsClosure1x10(pluginScope, workspace),
                        textStyle = ThemeKeys.textDangerous,
                    )
                    else -> null
                },
            ),
        )
    }
}

/**
 * Shows a spinner, a 4dp gap and the given text in the dimmed header3 style, centred on one row.
 */
@Composable
fun ElnoviaContext.loading(text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Spinner(body = SpaceWorkspaceListViewLoadingClosure1x1)
        Spacer(Modifier.width(4.dp))
        UiText(text, getTheme()[ThemeKeys.textDimmed], TextStyleKeys.header3)
    }
}

/**
 * A scheduled deletion overrides the display state for both the colour and the text. Any state not
 * listed here gets a transparent colour, and size is passed through to the row content.
 */
@Composable
internal fun ElnoviaContext.workspaceStatus(status: DevEnvironmentDisplayState, deletion: EnvDelayedDeletion?, size: Dp) {
    val color = when {
        deletion != null -> getTheme()[ThemeKeys.textSecondary]
        else -> when (status) {
            DevEnvironmentDisplayState.Active -> getTheme()[ThemeKeys.iconBackgroundGreen]
            DevEnvironmentDisplayState.Starting -> getTheme()[ThemeKeys.iconBackgroundBlue]
            DevEnvironmentDisplayState.Deleted -> getTheme()[ThemeKeys.iconBackgroundRed]
            DevEnvironmentDisplayState.Failed -> getTheme()[ThemeKeys.iconBackgroundRed]
            DevEnvironmentDisplayState.Stopping,
            DevEnvironmentDisplayState.Stopped -> getTheme()[ThemeKeys.textSecondary]
            else -> Color.Transparent
        }
    }
    val statusText = when {
        // The deletion time is shown in hours and minutes only, with no date part.
        deletion != null -> "Scheduled for deletion at ${format(deletion.deleteAt, DateFormat.HOURS_AND_MINUTES)}"
        else -> status.presentationName
    }
    // The chosen colour is used at 10% alpha as a rounded background, so the pill is only tinted.
    Box(
        modifier = Modifier.background(
            color.applyAlpha(0.1f), RoundedCornerShape(8.dp)
        )
    ) {
        Row(
            modifier = Modifier.padding(start = 4.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = SpaceWorkspaceListViewWorkspaceStatusClosure1x1(size, color, statusText),
        )
    }
}

/**
 * A blank or whitespace-only branch is shown as "main", and createdBy is null when the workspace
 * has no owner.
 */
fun WorkspaceEntity.toItem(): SpaceWorkspaceItem.Workspace = SpaceWorkspaceItem.Workspace(
    key = eid,
    workspaceId = id,
    name = name,
    ideVersion = ideVersion,
    createdBy = owner?.fullName,
    created = created,
    branch = branch.ifBlank { "main" },
)
