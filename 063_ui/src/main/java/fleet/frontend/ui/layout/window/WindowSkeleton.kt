/*
 * Builds a window's skeleton as a full-size column with the primary background, a header-height
 * toolbar strip and a remote workspace status panel that fills the rest of the height. Alongside
 * the layout it subscribes to window events. A close request starts a saga that closes the window.
 * A focus change writes the focused flag into the window entity, and gaining focus also bumps the
 * layout's focus and show counters. Focus data on the column marks the window as the action owner.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier

import com.jetbrains.rhizomedb.exists

import fleet.compose.foundation.focusData
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.dock.connectors.Skeleton
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.updateLayoutFocusCounter
import fleet.frontend.layout.updateLayoutShowCounter
import fleet.frontend.ui.workspaces.showRemoteWorkspaceStatusPanel
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.model.ActionOwnerData
import elnovia.model.CommonDataKeys
import elnovia.ui.events.windowSubscription
import elnovia.ui.core.windowHeaderHeight
import elnovia.ui.withModifier
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.focused

@Composable
fun ElnoviaContext.skeleton(window: WindowEntity, modifier: Modifier = Modifier) {
  val pluginScope = getCurrent(LocalPluginScope)
  windowSubscription { event ->
    var eventHandlerResult: EventHandlerResult = EventHandlerResult.Unhandled
    // Only this branch assigns the returned result, so a close request is the one event the
    // subscription reports as Handled.
    event.letIfIs(WindowEvent.CloseRequested) {
      pluginScope.saga { closeWindow(window) }
      eventHandlerResult = EventHandlerResult.Handled
    }
    // The result of the focus handler does not change what the subscription reports
    event.letIfIs(WindowEvent.FocusChanged) { focusChangedEvent ->
      pluginScope.changeAsync {
        // The change runs asynchronously, so the window may have been removed by then, and this
        // check skips writing to an entity that no longer exists.
        if (window.exists()) {
          window.focused = focusChangedEvent.focused
          // The counters are updated only when focus is gained, never when it is lost.
          if (focusChangedEvent.focused) {
            updateLayoutFocusCounter(window)
            updateLayoutShowCounter(window)
          }
        }
      }
      EventHandlerResult.Handled
    }
    eventHandlerResult
  }
  Column(
    modifier
      .focusData {
        put(CommonDataKeys.actionOwnerData, ActionOwnerData.ActionOwner(window))
      }
      .fillMaxSize()
      .background(theme[ThemeKeys.backgroundPrimary]),
  ) {
    Box(Modifier.height(windowHeaderHeight).background(theme[ThemeKeys.mainToolbarBackground]))
    // A weight of 1f gives the status panel all the height left after the fixed header box.
    withModifier(Modifier.weight(1f)) {
      showRemoteWorkspaceStatusPanel()
    }
  }
}
