package fleet.frontend.ui.menu

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.Trigger
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.SystemMenuItem
import elnovia.windowManagement.extensions.removeSystemMenuHandler
import elnovia.windowManagement.extensions.setSystemMenuHandler

/**
 * Lets the entries of the system's application menu (About, Preferences, Quit) perform their
 * actions through [performByTrigger] while the effect lasts; the handler is removed on dispose.
 */
internal fun DisposableEffectScope.systemMenuDisposableEffect(
  windowManager: WindowManager,
  performByTrigger: (Trigger) -> Unit,
): DisposableEffectResult {
  val handler: (SystemMenuItem) -> Unit = { item ->
    performByTrigger(
      when (item) {
        SystemMenuItem.About -> FleetActionIds.ShowAboutDialog.id
        SystemMenuItem.Preferences -> FleetActionIds.OpenSettings.id
        SystemMenuItem.Quit -> CommonTrigger.Exit
      }
    )
  }
  windowManager.setSystemMenuHandler(handler)
  return onDispose {
    windowManager.removeSystemMenuHandler(handler)
  }
}
