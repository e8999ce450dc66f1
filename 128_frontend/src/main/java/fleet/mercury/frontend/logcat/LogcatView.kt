package fleet.mercury.frontend.logcat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.popupButton
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import fleet.compose.foundation.focusData
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.kernel.saga
import fleet.mercury.common.AndroidAppSelection
import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.logcat.LogLevel

/**
 * The Logcat tab: the placeholder when there is no session, otherwise the session's view, keyed by
 * [sessionId] so that another session starts from fresh state.
 */
@Composable
internal fun ElnoviaContext.LogcatView(session: LogcatSession?, sessionId: String) {
  if (session == null) {
    NonExistentLogcatView()
    return
  }
  key(sessionId) {
    // The output view of a connected session is not built here yet; until then the session shows
    // the waiting view.
    EmptyLogcatView()
  }
}

/** Shown while the session has no logcat output yet. */
@Composable
internal fun ElnoviaContext.EmptyLogcatView() {
  Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    LogcatViewEmptyLogcatViewClosure(this)
  }
}

/** Shown when no single Android project root was found for the tab. */
@Composable
internal fun ElnoviaContext.NonExistentLogcatView() {
  Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    LogcatViewNonExistentLogcatViewClosure(this)
  }
}

/** The context that the toolbar's items draw in: the row's own where the row is a view context, the root one otherwise. */
private fun RowScope.viewContext(): ElnoviaContext = (this as? ElnoviaContext) ?: ElnoviaContext.Root

/**
 * The device whose logcat the session reads, chosen from the session's devices in a popup menu; the choice goes to
 * the session and to the logcat settings. [onHeightChanged] learns the selector's height.
 */
@Composable
internal fun RowScope.DeviceSelectorView(session: LogcatSession, onHeightChanged: (Dp) -> Unit) {
  val context = viewContext()
  val pluginScope = localPluginScope.current
  val density = LocalDensity.current
  val deviceSerial = context.remember(session) { mutableStateOf(session.deviceSerial) }
  val devicePopupItems = session.devices.map { device ->
    MenuItem.Action(text = device.displayName, onAction = {
      deviceSerial.value = device.serial
      pluginScope.saga(session, body = LogcatViewDeviceSelectorViewClosure1x1(session, deviceSerial))
    })
  }
  val selected = session.devices.firstOrNull { it.serial == deviceSerial.value }?.displayName ?: "No device"
  context.popupButton(
    popup = { Column(content = LogcatViewDeviceSelectorViewClosure4x1(devicePopupItems)) },
    modifier = Modifier.onSizeChanged { size -> onHeightChanged(with(density) { size.height.toDp() }) },
  ) { _, _ -> UiText(selected) }
}

/**
 * The apps whose messages the session shows, checked in a popup menu from all the app ids of the session; the
 * selection goes to the session and to the logcat settings.
 */
@Composable
internal fun RowScope.AppSelectorView(session: LogcatSession) {
  val context = viewContext()
  val pluginScope = localPluginScope.current
  val apps = context.remember(session) {
    mutableStateOf(session.allAppIds.associateWith { appId ->
      when (val selection = session.appSelection) {
        AndroidAppSelection.All -> true
        AndroidAppSelection.None -> false
        is AndroidAppSelection.Ids -> appId in selection.ids
      }
    })
  }
  val appPopupItems = apps.value.map { (appId, checked) ->
    MenuItem.Action(text = appId, triStateCheck = checked, dismissOnClick = false, onAction = {
      apps.value = apps.value + (appId to !checked)
      pluginScope.saga(session, body = LogcatViewAppSelectorViewClosure1x1(session, apps))
    })
  }
  val label = when (apps.value.toSelection()) {
    AndroidAppSelection.All, null -> "All apps"
    AndroidAppSelection.None -> "No apps"
    is AndroidAppSelection.Ids -> apps.value.filterValues { it }.keys.joinToString()
  }
  context.popupButton(popup = { Column(content = LogcatViewAppSelectorViewClosure2x1(appPopupItems)) }) { _, _ -> UiText(label) }
}

/** The text that the shown messages must match, typed into [query]. */
@Composable
internal fun RowScope.FilterQueryView(query: StateCell<TextInputData>, modifier: Modifier = Modifier) {
  viewContext().textInput(textInputModel(query), modifier, placeholder = "Filter")
}

/** The lowest level of the shown messages, chosen in a popup menu; [onSelected] gets the chosen one. */
@Composable
internal fun RowScope.LogLevelSelectorView(level: LogLevel, onSelected: (LogLevel) -> Unit) {
  val levelPopupItems = LogLevel.entries.map { entry ->
    MenuItem.Action(text = entry.name, triStateCheck = entry == level, onAction = { onSelected(entry) })
  }
  viewContext().popupButton(popup = { Column(content = LogcatViewLogLevelSelectorViewClosure1x1(levelPopupItems)) }) { _, _ ->
    UiText(level.name)
  }
}

/**
 * Stops the app run that the session follows, through the run's Stop action with the run node in its focus data;
 * nothing when the session follows no run. The button is [size] square.
 */
@Composable
internal fun RowScope.StopExecutionButton(session: LogcatSession, size: Dp) {
  val runNode = session.appRunNodeEntity ?: return
  viewContext().GhostButton(
    icon = IconKeys.stop,
    modifier = Modifier.size(size).focusData(LogcatViewStopExecutionButtonClosure1x1(runNode)),
    onClick = LogcatViewStopExecutionButtonClosure1x2,
  )
}
