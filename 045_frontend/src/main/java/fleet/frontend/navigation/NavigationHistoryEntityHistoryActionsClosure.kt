package fleet.frontend.navigation

import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.layout
import kotlinx.coroutines.launch
import elnovia.model.ActionRegistrar
import elnovia.model.CommonTrigger

/**
 * Registers the Forward and Back actions; each moves through the navigation history of one tab
 * group.
 */
internal object NavigationHistoryEntityHistoryActionsClosure : (ActionRegistrar) -> Unit {
  override fun invoke(registrar: ActionRegistrar) {
    // The window is required but the tab group is optional, so the action still runs when no tab
    // group is in context.
    registrar.action(HistoryActionId.GoForward.id, "Forward") {
      val window = required(FleetDataKeys.window)
      val tabGroupOrNull = optional(FleetDataKeys.tabGroupEntity)
      shortcut(CommonTrigger.Forward)
      allowSupervisor()
      callback {
        // Fall back to the active tab group of the last focused panel when none is given or it no longer exists
        val tabGroup = getValue(tabGroupOrNull)
          ?.takeIf { tabGroup -> tabGroup.exists() }
          ?: (getValue(window).layout() as FleetWindowLayoutEntity).lastFocusedPanel.active
        // Navigation runs in a launched coroutine, so the callback returns before the history
        // moves.
        coroutineScope.launch {
          tabGroup.navigationHistory.forward()
        }
      }
    }
    // Mirrors the Forward action except for the shortcut and the call to back().
    registrar.action(HistoryActionId.GoBack.id, "Back") {
      val window = required(FleetDataKeys.window)
      val tabGroupOrNull = optional(FleetDataKeys.tabGroupEntity)
      shortcut(CommonTrigger.Back)
      allowSupervisor()
      callback {
        // Fall back to the active tab group of the last focused panel when none is given or it no longer exists
        val tabGroup = getValue(tabGroupOrNull)
          ?.takeIf { tabGroup -> tabGroup.exists() }
          ?: (getValue(window).layout() as FleetWindowLayoutEntity).lastFocusedPanel.active
        coroutineScope.launch {
          tabGroup.navigationHistory.back()
        }
      }
    }
  }
}
