/*
 * Turns the view model's recent workspaces into a list model and draws each row, with its remote
 * label, pop-up menu and the context actions tied to it. Each workspace becomes a list item that
 * keys on its eid and matches search text built from its prettified locations and display name.
 * Row views read rename and menu state from the view model at composition time and pass it to
 * their title, subtitle and trailing closures. Copy-path, remove and rename actions are attached
 * as modifiers, but only to the row under the cursor.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.platform.localFileManager
import androidx.compose.ui.unit.dp
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.fs.collapseUserHome
import fleet.compose.foundation.contextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.theme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.fsd.localFileAddress
import fleet.frontend.localPluginScope
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.displayName
import fleet.frontend.workspace.isRenamed
import fleet.frontend.workspace.WorkspaceRemoteStatus
import fleet.supervisor.api.components.WelcomeScreenListItemView
import fleet.supervisor.api.components.speedSearchOptions
import fleet.supervisor.api.components.renameAction
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspaceActionId
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel
import java.nio.file.Path
import elnovia.lens
import elnovia.model.FleetActionIds
import elnovia.model.buildAction
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.core.boundary
import elnovia.ElnoviaContext
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.extensions.displayName as fileManagerDisplayName
import elnovia.windowManagement.extensions.revealFileInManager

/**
 * Joins the default list state, the items and the view model into one list model; the lens built
 * from the list state and two view-model closures becomes the list's state in place of the raw
 * list state.
 */
@Composable
internal fun ElnoviaContext.recentWorkspacesListModel(viewModel: WorkspacesViewModel): ListModel<RecentWorkspace> {
  val pluginScope = getCurrent(localPluginScope)
  val listState = defaultListState()
  val listItems = workspacesListItems(viewModel)

  val lens = lens(
    listState,
    RecentWorkspacesContentRecentWorkspacesListModelClosure(this, listState, viewModel),
    RecentWorkspacesContentRecentWorkspacesListModelClosure2(viewModel)
  )

  // Speed search is driven by the view model's search view model, and confirming an item is
  // handled through the plugin scope read at the top of the function.
  return listModel(
    items = listItems,
    listState = lens,
    options = ListViewOptions(speedSearchOptions = speedSearchOptions(viewModel.searchViewModel)),
    onConfirm = RecentWorkspacesContentRecentWorkspacesListModelClosure3(pluginScope)
  )
}

/**
 * Maps one list item to each workspace, in view-model order; the workspace serves as both of the
 * first two arguments, and its eid is passed third.
 */
@Composable
internal fun workspacesListItems(viewModel: WorkspacesViewModel): List<ListItem<RecentWorkspace>> {
  return viewModel.workspaces.map { workspace ->
    ListItem(
      workspace,
      workspace,
      workspace.eid,
      textToMatch = workspace.textToMatch,
      content = RecentWorkspacesContentWorkspacesListItemsClosure1x1(workspace, viewModel)
    )
  }
}

/**
 * The rename and menu-visibility flags are read once here and shared by the color choice and by
 * the title and trailing closures, so they all agree within one composition.
 */
@Composable
internal fun ElnoviaContext.WorkspaceItemView(workspace: RecentWorkspace, viewModel: WorkspacesViewModel, opts: ItemOpts, modifier: Modifier = Modifier) = boundary {
  val isRenaming = viewModel.renameViewModel.isRenaming(workspace)
  val isMenuVisible = viewModel.isMenuVisible(workspace)
  val colors = itemCellColors(RecentWorkspacesContentWorkspaceItemViewColorsClosure1x1(opts, isRenaming, isMenuVisible))

  val modifier = modifier
    .clickable(RecentWorkspacesContentWorkspaceItemViewClosure1x1(viewModel, workspace), button = MouseButton.Right)
    .let {
      when {
        // Only the cursor row carries the copy-path, remove and rename actions; other rows keep
        // just the right-click handler. The background is applied before the padding, so the
        // rounded fill also covers the 12 by 8 dp inset.
        opts.isCursor -> it.copyPathAction(workspace).deleteWorkspaceAction(workspace).renameAction(workspace, viewModel.renameViewModel)
        else -> it
      }
    }
    .background(colors.fill, RoundedCornerShape(8.dp))
    .padding(horizontal = 12.dp, vertical = 8.dp)

  WelcomeScreenListItemView(
    title = RecentWorkspacesContentWorkspaceItemViewClosure1x3(isRenaming, workspace, viewModel, colors),
    subtitle = RecentWorkspacesContentWorkspaceItemViewClosure1x4(workspace, colors),
    modifier = modifier,
    more = RecentWorkspacesContentWorkspaceItemViewClosure1x5(workspace, opts, isMenuVisible, viewModel),
  )
}

/**
 * Lays out the trailing part of a row in one vertically centered row; what goes into it depends on
 * the remote status, the active flag and the view model.
 */
@Composable
internal fun ElnoviaContext.WorkspaceItemMoreView(
  isActive: Boolean,
  remoteStatus: WorkspaceRemoteStatus?,
  workspace: RecentWorkspace,
  viewModel: WorkspacesViewModel,
  modifier: Modifier = Modifier,
) = boundary {
  Row(
    modifier = modifier,
    verticalAlignment = Alignment.CenterVertically,
    content = RecentWorkspacesContentWorkspaceItemMoreViewClosure1x1(remoteStatus, isActive, viewModel, workspace)
  )
}

/**
 * Draws the remote status's display name in small text on a pill with 4 dp corners, colored by the
 * supervisor name.
 */
@Composable
internal fun ElnoviaContext.WorkspaceRemoteLabel(remoteStatus: WorkspaceRemoteStatus, modifier: Modifier = Modifier) = boundary {
  // Both when blocks must list the same names. A name added to only one of them would pair its own
  // color with the other block's fallback, and any unknown name uses both fallbacks.
  val backgroundColorKey = when (remoteStatus.supervisorName) {
    "SSH" -> ThemeKeys.remotLabelBackgroundSSH
    "WSL" -> ThemeKeys.remoteLabelBackgroundWSL
    "CodeCanvas" -> ThemeKeys.remoteLabelBackgroundSpace
    "Docker" -> ThemeKeys.remoteLabelBackgroundDocker
    else -> ThemeKeys.remoteLabelBackgroundWSL // Default background to WSL
  }

  val textColorKey = when (remoteStatus.supervisorName) {
    "SSH" -> ThemeKeys.remoteLabelTextSSH
    "WSL" -> ThemeKeys.remoteLabelTextWSL
    "CodeCanvas" -> ThemeKeys.remoteLabelTextSpace
    "Docker" -> ThemeKeys.remoteLabelTextDocker
    else -> ThemeKeys.remoteLabelTextWSL // Default text color to WSL
  }
  val displayName = remoteStatus.displayName()
  val textColor = theme[textColorKey]
  UiText(displayName, textColor, TextStyleKeys.small,
         modifier = modifier.background(theme[backgroundColorKey], RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp),
         )
}

/**
 * The menu always ends with rename and remove. Reveal, copy-path and the separator before them
 * appear only when the workspace has locations.
 */
@Composable
internal fun ElnoviaContext.WorkspaceMorePopupView(workspace: RecentWorkspace, actionContextCollector: ActionContextCollector, modifier: Modifier = Modifier) {
  val locations = workspace.locations
  val fileManager = getCurrent(localFileManager)
  val items = buildList {
    if (locations.isNotEmpty()) {
      fileManager?.let { man ->
        if (workspace.remoteStatus == null) {
          add(MenuItem.Action(text = "Open in ${man.fileManagerDisplayName}", onActivate = {
            locations.forEach { location ->
              man.revealFileInManager(Path.of(location))
            }
          }))
        }
      }

      add(ActionMenuItem(WorkspaceActionId.CopyWorkspacePath.id, actionContextCollector))
      add(MenuItem.Separator)
    }
    add(ActionMenuItem(FleetActionIds.RenameWorkspace.id, actionContextCollector))
    add(MenuItem.Action(text = "Remove from Recents…", textColor = ThemeKeys.textDangerous, onActivate = RecentWorkspacesContentWorkspaceMorePopupViewClosure1x2))
  }
  Menu(items = items.filterNotNull(), modifier = modifier)
}

/**
 * Reads the plugin scope at composition and gives it, with this workspace, to the action builder;
 * the action carries the same label as the menu's remove entry.
 */
fun Modifier.deleteWorkspaceAction(workspace: RecentWorkspace): Modifier = noriaComposed { elnoviaContext ->
  val pluginScope = elnoviaContext.getCurrent(localPluginScope)
  contextActions(
    buildAction(
      id = WorkspaceActionId.DeleteWorkspace.id,
      name = "Remove from Recents…",
      actionBuilder = RecentWorkspacesContentDeleteWorkspaceActionClosure1x1x1(pluginScope, workspace),
    )
  )
}

fun Modifier.copyPathAction(workspace: RecentWorkspace): Modifier = noriaComposed { elnoviaContext ->
  val pluginScope = elnoviaContext.getCurrent(localPluginScope)
  contextActions(
    buildAction(id = WorkspaceActionId.CopyWorkspacePath.id, name = "Copy Path", actionBuilder = RecentWorkspacesContentCopyPathActionClosure1x1x1(pluginScope, workspace))
  )
}

/**
 * Search text is the prettified locations followed by the display name, joined by spaces. For
 * example, the list ["~/work/"] plus "proj" becomes "~/work/ proj".
 */
val RecentWorkspace.textToMatch: String
    get() {
        val prettifiedLocation = prettifiedLocation()
        return (prettifiedLocation + displayName).joinToString(" ")
    }

private fun RecentWorkspace.prettifiedLocation(): List<String> {
    // A location that ProtocolPath cannot parse for the local OS is kept as the raw string; one
    // that parses is turned into a local file address with the user home collapsed.
    val items = locations.map { location ->
        ProtocolPath.ofOrNull(location, Os.local())?.let { collapseUserHome(localFileAddress(it)) }
            ?: location
    }
    // A single location ending with the workspace name is shown without that name
    val mangledOnly = !isRenamed && items.size == 1 && items.single().endsWith(displayName)
    // For example, one item "~/work/proj" with the display name "proj" and no rename loses its
    // last four characters and becomes "~/work/". A renamed workspace, or one with two or more
    // locations, keeps every item whole.
    return if (mangledOnly) {
        listOf(items.single().dropLast(displayName.length))
    }
    else {
        items
    }
}
