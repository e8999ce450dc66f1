/*
 * Builds the workspace menus shown for a window and lets plugins add entries to them.
 * openWorkspace stores each plugin's extension as an OpenWorkspaceEntity with a sort order, and
 * workspacesListPopup reads these back to fill its "Connect To" group. That popup also lists
 * recent workspaces: recentWorkspaces drops the active workspace and caches a sorted copy, and
 * recentWorkspacesMenuItems turns that list into labelled actions under a header.
 * remoteWorkspaceLabel and remoteWorkspaceListPopup add the remote-connection indicator and its
 * Configure and Disconnect menu.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.currentWorkspace
import fleet.common.workspaceId
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.keys.ThemeKeys
import fleet.dock.connectors.SupervisedShipState
import fleet.frontend.actions.reportedActions
import fleet.frontend.connection.ConnectionStatusEntity
import fleet.frontend.connection.SupervisedShipStateEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.localPluginScope
import fleet.frontend.ui.layout.window.localWindowEntity
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.displayName
import fleet.frontend.workspace.shortPath
import fleet.frontend.workspace.tooltip
import fleet.kernel.plugins.ContributionScope

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.ui.withModifier
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.core.boundary
import elnovia.ui.core.localWindow

/**
 * Each call creates one entity holding the order and the extension. Entities are sorted by order
 * only when the popup is built, so callers may register in any sequence; sortedBy is stable, so
 * equal orders keep the order that all() returns.
 */
fun ContributionScope.openWorkspace(order: Long, extension: OpenWorkspaceExtension) {
  new(OpenWorkspaceEntity) {
    it[OpenWorkspaceEntity.orderAttr] = order
    it[OpenWorkspaceEntity.extensionAttr] = extension
  }
}

@Composable
fun ElnoviaContext.workspaceDescription(window: WindowEntity) = boundary {
  withModifier(
    Modifier.focusGroup(),
    WorkspaceDescriptionWorkspaceDescriptionClosure1x1(window)
  )
}

fun ContributionScope.registerWorkspaceActionIds() {
  reportedActions(WorkspaceDescriptionRegisterWorkspaceActionIdsClosure)
}

@androidx.compose.runtime.Composable
internal fun elnovia.ElnoviaContext.remoteWorkspaceLabel(content: @androidx.compose.runtime.Composable ElnoviaContext.() -> Unit) {
  // The indicator, when present, always comes before the caller's content, and the row centres
  // both vertically; the content is drawn whether or not the indicator is.
  Row(verticalAlignment = Alignment.CenterVertically) {
    val supervisedShipState = SupervisedShipStateEntity.singleOrNull()
    val connectionStatus = ConnectionStatusEntity.singleOrNull()
    // the remote state indicator is shown only when both the ship state and the connection status are known
    if (supervisedShipState != null && connectionStatus != null) {
      withModifier(
        Modifier.padding(horizontal = 4.dp),
        WorkspaceDescriptionRemoteWorkspaceLabelClosure1x1(supervisedShipState, connectionStatus)
      )
    }
    content()
  }
}

@androidx.compose.runtime.Composable
internal fun ElnoviaContext.remoteWorkspaceListPopup(shipState: SupervisedShipState) {
  val scope = localPluginScope.current
  val window = localWindowEntity.current
  withModifier(
    Modifier.padding(top = 4.dp).then(defaultPopupModifier),
  ) {
    // The menu always has exactly two actions, and each one captures the plugin scope, window and
    // ship state read above; Disconnect uses the dangerous text colour.
    Menu(
      buildList {
        add(
          MenuItem.Action(
            name = "Configure…",
            action = WorkspaceDescriptionRemoteWorkspaceListPopupClosure1x1x1(scope, window, shipState),
          ),
        )
        add(
          MenuItem.Action(
            name = "Disconnect…",
            action = WorkspaceDescriptionRemoteWorkspaceListPopupClosure1x1x2(scope, window, shipState),
            foreground = ThemeKeys.textDangerous,
          ),
        )
      }
    )
  }
}

@Composable
internal fun ElnoviaContext.workspacesListPopup() {
  val modifier = Modifier.padding(top = 4.dp)
  // The recent items are computed before the menu is built, so the header and sorted list are
  // ready when the list is assembled.
  val recentWorkspaces = recentWorkspacesMenuItems()
  Menu(
    buildList {
      add(MenuItem.Action(
        name = "Open…",
        iconKey = IconKeys.folder,
        shortcutText = triggerToShortcut(CommonTrigger.Open),
        action = WorkspaceDescriptionWorkspacesListPopupClosure1x1,
      ))
      add(MenuItem.Action(
        name = "Clone from Git…",
        iconKey = IconKeys.Vcs.vcs,
        action = WorkspaceDescriptionWorkspacesListPopupClosure1x2,
      ))
      // Extensions are ordered by their registered order, and those whose action() returns null
      // are dropped. For example, orders 5 and 1 put the order-1 item first, and the group is
      // empty when nothing is registered.
      add(MenuItem.Group(
        name = "Connect To",
        items = OpenWorkspaceEntity.all().sortedBy { it.order }.mapNotNull { openWorkspace ->
          with(openWorkspace.extension) { action() }
        }
      ))
      add(MenuItem.Separator)
      add(MenuItem.Action(
        name = "Rename Workspace…",
        action = WorkspaceDescriptionWorkspacesListPopupClosure1x4,
      ))
      if (recentWorkspaces.isNotEmpty()) {
        add(MenuItem.Separator)
        addAll(recentWorkspaces)
      }
    },
    modifier
  )
}

@Composable
private fun ElnoviaContext.recentWorkspaces(): List<RecentWorkspace> {
  val activeWorkspaceEntity = currentWorkspace()
  val activeUid = activeWorkspaceEntity?.workspaceId
  // The active workspace is excluded by id. With no current workspace activeUid is null, so only
  // entries whose workspaceId is null are removed.
  val filteredWorkspaces = RecentWorkspace.all().filter { it.workspaceId != activeUid }
  if (filteredWorkspaces.isEmpty()) return emptyList()
  // The list is re-sorted only when the filtered list changes, using RecentWorkspace's natural
  // ordering.
  return memo(filteredWorkspaces) {
    filteredWorkspaces.sorted()
  }
}

@Composable
private fun ElnoviaContext.recentWorkspacesMenuItems(): List<MenuItem> {
  val scope = localPluginScope.current
  val currentWindowId = localWindow.current.windowId
  return recentWorkspaces()
    .filterNot { it.isEmpty() }
    .map { workspace ->
      MenuItem.Action(
        name=listOfNotNull(workspace.remoteStatus?.let { "[${it.displayName()}]"}, workspace.displayName).joinToString(" "),
        comment = workspace.shortPath(),
        tooltipText = workspace.tooltip(),
        longAction = WorkspaceDescriptionRecentWorkspacesMenuItemsItemsClosure2x1(workspace, scope),
        action = WorkspaceDescriptionRecentWorkspacesMenuItemsItemsClosure2x2(scope, workspace, currentWindowId)
      )
    }.let { items ->
      val headerText = if (items.isEmpty()) {
        "No recent workspaces" to null
      } else {
        "Recent workspaces" to triggerToShortcut(FleetActionIds.ShowRecentWorkspacesPanel.id)
      }
      // The header is always the first item, so this function never returns an empty list.
      listOf<MenuItem>(MenuItem.Header(name = headerText.first, shortcutText = headerText.second)) +  items
    }
}
