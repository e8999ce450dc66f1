/*
 * Shows the welcome screen's list of existing remote host connections, with a row view and an
 * overflow menu for each host. ExistingConnectionsContent reads every ShipHostEntity and passes
 * them to shipHostsListItems, which keeps only available hosts. It then feeds those items into a
 * list model whose confirm handler is bound to the current plugin scope. ShipHostItemView draws
 * one row with a status indicator, the display name, a more button and an edit context action.
 * ShipHostMoreMenu picks its entries from the HostViewModel's current status and flags, and each
 * entry calls back into that view model with the plugin scope.
 */
package fleet.supervisor.impl.welcomescreen.connections.existingconnections

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import fleet.common.isInternalMode
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.windowEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.components.HostStatus
import fleet.supervisor.api.components.HostStatusView
import fleet.supervisor.impl.ship.isAvailable
import fleet.supervisor.impl.welcomescreen.connections.ConnectionsViewModel
import fleet.supervisor.impl.welcomescreen.host.HostViewModel

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.ui.withModifier
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.ExistingConnectionsContent(viewModel: ConnectionsViewModel, modifier: Modifier = Modifier) {
  boundary {
    // All host entities are read here, and hosts are filtered later in shipHostsListItems.
    val shipHosts = ShipHostEntity.all()
    val pluginScope = getCurrent(LocalPluginScope)
    val model = listModel(
      items = shipHostsListItems(viewModel, shipHosts),
      options = ListViewOptions(),
      onConfirm = ExistingConnectionsContentExistingConnectionsContentListModelClosure1x1(pluginScope),
    )

    // Attaching the view model's contentFocusRequester lets code that holds that requester move
    // keyboard focus into this list.
    listView(model = model, modifier = modifier.focusRequester(viewModel.contentFocusRequester), focusable = true)
  }
}

/**
 * Only hosts for which isAvailable() is true become items. With three hosts and one unavailable,
 * the list gets two items, and an empty collection yields an empty list.
 */
private fun shipHostsListItems(viewModel: ConnectionsViewModel, shipHosts: Collection<ShipHostEntity>)
  : List<ListItem<ShipHostEntity>> {
  return shipHosts
    .filter { it.isAvailable() }
    .map {
      // The entity's eid is passed both as the item's first argument and as its heightKey, with
      // the entity itself as the item value.
      ListItem(it.eid, it, heightKey = it.eid,
               content = ExistingConnectionsContentShipHostsListItemsClosure2x1(viewModel, it))
    }
}

@Composable
internal fun ElnoviaContext.ShipHostItemView(
  viewModel: ConnectionsViewModel,
  hostViewModel: HostViewModel,
  opts: ItemOpts,
  modifier: Modifier = Modifier
) {
  val colors = itemCellColors(opts)
  // The edit action's behaviour is a dynamic closure that captures both the row's HostViewModel
  // and the shared ConnectionsViewModel.
  val editConnection = buildAction(ActionId("edit-connection"), "Edit…") {
    dynamic(ExistingConnectionsContentShipHostItemViewEditConnectionClosure1x1(hostViewModel, viewModel))
  }
  // The background is applied before the padding, so the rounded fill spans the padded area, not
  // just the content.
  Row(
    modifier = modifier
      .focusGroup()
      .contextActions(editConnection)
      .background(colors.fill, RoundedCornerShape(8.dp))
      .padding(horizontal = 12.dp, vertical = 8.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    HostStatusView(hostViewModel.hostStatus, Modifier)
    // memo computes the display name through a closure over the host view model instead of reading
    // it directly on every composition.
    val displayName = memo(ExistingConnectionsContentShipHostItemViewDisplayNameClosure1x1(hostViewModel))
    // weight(1F) gives the name all leftover width, which pushes the more button to the trailing
    // edge.
    UiText(
      text = displayName,
      color = colors.text,
      style = TextStyleKeys.defaultSemiBold,
      modifier = Modifier.weight(1F),
    )
    ShipHostMoreButton(hostViewModel)
  }
}

@Composable
private fun ElnoviaContext.ShipHostMoreButton(viewModel: HostViewModel, modifier: Modifier = Modifier) {
  boundary {
    withModifier(modifier.tooltip("More…"), ExistingConnectionsContentShipHostMoreButtonClosure1x1(viewModel))
  }
}

@Composable
fun ElnoviaContext.ShipHostMoreMenu(viewModel: HostViewModel, modifier: Modifier = Modifier) {
  val pluginScope = getCurrent(LocalPluginScope)
  val windowEntity = getCurrent(LocalWindowEntity)
  val menuItems = buildList {
    when (val hostStatus = viewModel.hostStatus) {
      HostStatus.Failed,
      HostStatus.Disconnected -> {
        // A Failed host offers "Reconnect" and a Disconnected one offers "Connect", and either is
        // enabled only when canBeConnected is true.
        val name = if (hostStatus == HostStatus.Failed) "Reconnect" else "Connect"
        add(MenuItem.Action(
          text = name,
          isEnabled = viewModel.canBeConnected,
          hasRightFilledItem = true,
        ) { ctx ->
          viewModel.connect(pluginScope)
        })
      }

      // Both Connecting and Connected map to the same Disconnect entry, so it is offered while a
      // connection is still in progress.
      HostStatus.Connecting,
      HostStatus.Connected -> {
        add(MenuItem.Action(
          text = "Disconnect…",
          textStyle = ThemeKeys.textDangerous,
          hasRightFilledItem = true,
        ) { ctx ->
          viewModel.disconnect(pluginScope, windowEntity)
        })
      }
    }
    add(MenuItem.Separator)
    add(MenuItem.Action(
      text = "Connect Automatically",
      rightFilledItem = if (viewModel.host.autoConnect) IconKeys.checkmark else null,
      hasRightFilledItem = true,
    ) { ctx ->
      viewModel.toggleAutoConnect(pluginScope)
    })
    if (viewModel.canBeEdited) {
      add(MenuItem.Action(
        text = "Edit…",
        hasRightFilledItem = true,
        action = ExistingConnectionsContentShipHostMoreMenuClosure1x4,
      ))
    }
    add(MenuItem.Action(
      text = "Remove…",
      hasRightFilledItem = true,
    ) { ctx ->
      viewModel.remove(pluginScope, ctx.windowEntity)
    })

    if (isInternalMode()) {
      add(MenuItem.Separator)
      // isFailed is read once while the menu is built and captured by the closure, so both the
      // label and the async change follow the state at build time.
      val isAlreadyFailed = viewModel.isFailed
      val name = if (isAlreadyFailed) "Clear Test Failure" else "Simulate Test Failure"
      add(MenuItem.Action(
        text = name,
        textStyle = ThemeKeys.textDisabled,
        hasRightFilledItem = true,
      ) { ctx ->
        pluginScope.changeAsync(ExistingConnectionsContentShipHostMoreMenuClosure1x6x1(isAlreadyFailed, viewModel))
      })
    }
  }

  Menu(
    items = menuItems,
    modifier = modifier,
  )
}
