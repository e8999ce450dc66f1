/*
 * Renders the tab's list of installed Android devices, each with run, stop and management actions.
 * `ExistingDevicesPanel` draws a fixed header cell above `ExistingDevicesList`, which picks a
 * loading, empty or list view from `entity.installedDevices` and shares one
 * `ExistingDevicesPanelViewModel` with the wipe and delete dialogs. `ExistingDeviceItem` lays out
 * one row. `AvdMenu` and the private action builders assemble that row's overflow menu, and `icon`
 * chooses a theme icon from device type and whether the device is physical.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFileManager
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.buildMenu
import fleet.frontend.icons.IconKeys
import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.AndroidDeviceState
import fleet.mercury.protocol.AndroidDeviceType
import fleet.mercury.protocol.MercuryAvdManagerApi
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ThemeKey
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.events.HandlerScope

@Composable
fun ElnoviaContext.ExistingDevicesPanel(
  entity: AvdManagerTabEntity,
  service: MercuryAvdManagerApi,
  modifier: Modifier = Modifier,
) {
  // Coroutines launched from the header cell run in this composition-bound scope, so they are
  // cancelled when the panel leaves the composition.
  val coroutineScope = rememberCoroutineScope()

  Column(modifier = modifier.padding(vertical = 8.dp)) {
    // The header cell uses one fixed options value with all five flags off, rather than the
    // per-item `opts` that list rows receive.
    val noOpts = ListItemOpts(false, false, false, false, false)
    defaultListCell(
      noOpts,
      ExistingDevicesPanelExistingDevicesPanelClosure1x1(noOpts),
      content = ExistingDevicesPanelExistingDevicesPanelClosure1x2(entity, coroutineScope))

    Spacer(Modifier.height(8.dp))

    // The list is given full width so that its loading and empty states fill the space below the
    // header.
    ExistingDevicesList(entity, service, modifier = Modifier.fillMaxWidth())
  }
}

context(context: ElnoviaContext)
@Composable
private fun ColumnScope.ExistingDevicesList(
  entity: AvdManagerTabEntity,
  service: MercuryAvdManagerApi,
  modifier: Modifier = Modifier,
): Unit = with(context) {
  val coroutineScope = rememberCoroutineScope()
  val fileManager = LocalFileManager.current

  // Keyed on `service` and `fileManager`, so the view model survives recomposition and is rebuilt
  // only when one of them changes.
  val viewModel = remember(service, fileManager) {
    ExistingDevicesPanelViewModel(service, fileManager)
  }

  // A null device list means nothing has been loaded yet, which is kept apart from a loaded but
  // empty list.
  if (entity.installedDevices == null) {
    LoadingScreen(modifier = modifier.fillMaxSize())
  } else if (entity.installedDevices!!.isEmpty()) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
      Column(content = ExistingDevicesPanelExistingDevicesListClosure1x1(entity, coroutineScope))
    }
  }
  else {
    // Devices are listed by name, each keyed by its name; picking one stores it on the tab as the
    // selected device.
    val devices = entity.installedDevices!!.sortedBy { it.displayName.lowercase() }
    listView(
      model = listModel(
        devices.size,
        onSelect = {
          it.singleOrNull()?.let { info ->
            coroutineScope.launch(block = ExistingDevicesPanelExistingDevicesListClosure4x1x1(entity, info))
          }
        },
        item = { i ->
          val device = devices[i]
          ListItem(ExistingDevicesPanelExistingDevicesListClosure3(this, device), device) { opts ->
            defaultListCell(
              opts,
              ExistingDevicesPanelExistingDevicesListClosure5x1(opts),
              content = ExistingDevicesPanelExistingDevicesListClosure5x2(device, coroutineScope, viewModel, entity))
          }
        }),
      autoFocus = true,
    )
  }

  // Both dialogs sit outside the if/else, so they are composed in the loading, empty and list
  // states alike, and their visibility comes from view model state.
  WipeDeviceDialog(viewModel.wipeDevice)
  DeleteDeviceDialog(viewModel.deleteDevice)
}

@Composable
internal fun ElnoviaContext.ExistingDeviceItem(
  androidDeviceInfo: AndroidDeviceInfo,
  modifier: Modifier = Modifier,
  onRun: HandlerScope.() -> Unit,
  onStop: HandlerScope.() -> Unit,
  onColdBoot: ActionContext.() -> Unit,
  onWipeData: ActionContext.() -> Unit,
  onDelete: ActionContext.() -> Unit,
  onShowInFolder: ActionContext.() -> Unit,
) {
  // `SpaceBetween` pushes the action row to the far end, and the weighted info row takes whatever
  // width is left, with 8dp kept before the actions.
  Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.SpaceBetween) {
    Row(modifier = Modifier.weight(1f).padding(end = 8.dp),
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      content = ExistingDevicesPanelExistingDeviceItemClosure1x1(androidDeviceInfo))
    // Physical devices get only the info row, with no action buttons or menu.
    if (!androidDeviceInfo.isPhysical) {
      Row(horizontalArrangement = Arrangement.spacedBy(4.dp),
        content = ExistingDevicesPanelExistingDeviceItemClosure1x2(androidDeviceInfo, onColdBoot, onWipeData, onDelete,
          onShowInFolder, onRun, onStop))
    }
  }
}

@Composable
internal fun ElnoviaContext.AvdMenu(
  androidDeviceInfo: AndroidDeviceInfo,
  modifier: Modifier = Modifier,
  onColdBoot: ActionContext.() -> Unit,
  onWipeData: ActionContext.() -> Unit,
  onDelete: ActionContext.() -> Unit,
  onShowInFolder: ActionContext.() -> Unit,
) {
  // Menu order is cold boot, then wipe and delete grouped between separators, then show in folder;
  // each builder returns a list so the pieces can be joined with `+`.
  val menuItems = coldBootAction(androidDeviceInfo, onColdBoot) +
                  MenuItem.Separator +
                  wipeDataAction(onWipeData) +
                  deleteAction(onDelete) +
                  MenuItem.Separator +
                  showInFolderAction(onShowInFolder)

  Menu(buildMenu(menuItems), modifier)
}

/**
 * Cold Boot is offered only when the device state is `Disconnected`; in any other state this
 * returns an empty list and the entry is left out.
 */
private fun coldBootAction(
  androidDeviceInfo: AndroidDeviceInfo,
  onAction: ActionContext.() -> Unit,
): List<MenuItem.Action> = if (androidDeviceInfo.state == AndroidDeviceState.Disconnected) listOf(
  MenuItem.Action(
    text = "Cold Boot",
    onAction = onAction,
    iconKey = IconKeys.Plugins.Avd.coldBoot
  )
)
else emptyList()

/**
 * Wrapped in a one-element list so it joins the `+` chain in `AvdMenu` like the optional cold boot
 * entry.
 */
private fun wipeDataAction(onAction: ActionContext.() -> Unit) = listOf(
  MenuItem.Action(
    text = "Wipe Data",
    onAction = onAction,
    iconKey = IconKeys.Plugins.Avd.wipeData
  ))

private fun deleteAction(onAction: ActionContext.() -> Unit) = listOf(
  MenuItem.Action(
    text = "Delete",
    onAction = onAction,
    iconKey = IconKeys.delete,
  )
)

private fun showInFolderAction(onAction: ActionContext.() -> Unit) = listOf(
  MenuItem.Action(
    text = "Show in Enclosing Folder",
    onAction = onAction,
    iconKey = IconKeys.folder,
  )
)

/**
 * Because `when` is used as an expression here, it must cover every `AndroidDeviceType`. Each
 * branch then picks the physical or virtual variant, for example a physical `WEAR` device maps to
 * `wearPhysical`.
 */
internal val AndroidDeviceInfo.icon: ThemeKey<String>
  get() = when (deviceType) {
    AndroidDeviceType.HANDHELD -> {
      if (isPhysical) IconKeys.SimulationTypes.phonePhysical
      else IconKeys.SimulationTypes.phoneVirtual
    }
    AndroidDeviceType.WEAR -> {
      if (isPhysical) IconKeys.SimulationTypes.wearPhysical
      else IconKeys.SimulationTypes.wearVirtual
    }
    AndroidDeviceType.TV -> {
      if (isPhysical) IconKeys.SimulationTypes.tvPhysical
      else IconKeys.SimulationTypes.tvVirtual
    }
    AndroidDeviceType.AUTOMOTIVE -> {
      if (isPhysical) IconKeys.SimulationTypes.automotivePhysical
      else IconKeys.SimulationTypes.automotiveVirtual
    }
    AndroidDeviceType.DESKTOP -> {
      if (isPhysical) IconKeys.SimulationTypes.desktopPhysical
      else IconKeys.SimulationTypes.desktopVirtual
    }
  }
