/*
 * Renders a monitors tab that lists each screen's name, size, position and refresh rate, then each
 * window's title, size, position and screen name, then a Refresh button. invoke takes the screen
 * and window lists from window-manager subscriptions, or from the window manager's current lists
 * if a subscription gives no value, and lays them out in a padded column. renderMonitorsAndWindows
 * subscribes to each item's properties and passes the values to row-content objects. A state cell
 * is read before any rows are built, and the same cell is handed to a subscription and to the
 * button's click handler.
 */
package fleet.frontend.ui.internal.inspector

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.state
import elnovia.ui.core.screenPropertySubscription
import elnovia.ui.core.windowManagerPropertySubscription
import elnovia.ui.core.windowPropertySubscription
import elnovia.ui.events.subscription
import elnovia.ui.loop.LocalWindowManager
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Screen
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.ScreenManagerPropertyKeys
import elnovia.windowManagement.extensions.ScreenPropertyKeys
import elnovia.windowManagement.extensions.WindowManagerPropertyKeys
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.extensions.name
import elnovia.windowManagement.extensions.screens
import elnovia.windowManagement.extensions.windows

internal object UIInspectorMonitorsInfoTabClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    // The window manager comes from the context's current LocalWindowManager value and is used
    // only for the fallback lists.
    val windowManager: WindowManager = context.getCurrent(LocalWindowManager)
    // Without a subscription value, fall back to what the window manager currently reports
    val screens: Iterable<Screen> = context.windowManagerPropertySubscription(ScreenManagerPropertyKeys.screens)?.value
      ?: windowManager.screens
    val windows: Iterable<Window> = context.windowManagerPropertySubscription(WindowManagerPropertyKeys.windows)?.value
      ?: windowManager.windows

    context.Column(
      modifier = Modifier.padding(8.dp),
      content = { context.renderMonitorsAndWindows(screens, windows) }
    )
  }

  @Composable
  private fun ElnoviaContext.renderMonitorsAndWindows(screens: Iterable<Screen>, windows: Iterable<Window>) {
    // The same cell is later passed to both the subscription and the Refresh handler, so they
    // share one value.
    val refreshCell = state(UIInspectorMonitorsInfoTabStateClosure1x1x1)

    read(refreshCell)
    screens.forEach { screen ->
      scope(screen.name) {
        // Each `!!` throws a NullPointerException if a subscription yields null, so every screen
        // must report all four properties.
        val name: String = screenPropertySubscription(ScreenPropertyKeys.Name, screen)!!.value
        val size: Size = screenPropertySubscription(ScreenPropertyKeys.Size, screen)!!.value
        val position: Point = screenPropertySubscription(ScreenPropertyKeys.Position, screen)!!.value
        val refreshRate: Int = screenPropertySubscription(ScreenPropertyKeys.RefreshRate, screen)!!.value

        Row(
          content = UIInspectorMonitorsInfoTabClosure1x1x1x1x1(name, size, position, refreshRate)
        )
      }
    }
    windows.forEach { window ->
      scope(window.windowId) {
        val title: String = windowPropertySubscription(WindowPropertyKeys.title, window)!!.value
        val size: Size = windowPropertySubscription(WindowPropertyKeys.size, window)!!.value
        val position: Point = windowPropertySubscription(WindowPropertyKeys.position, window)!!.value
        // The window's screen is resolved first, and its name is then subscribed on its own, so
        // the row shows a screen name rather than the Screen object.
        val screen: Screen = windowPropertySubscription(ScreenManagerPropertyKeys.windowScreen, window)!!.value
        val screenName: String = screenPropertySubscription(ScreenPropertyKeys.Name, screen)!!.value

        Row(
          content = UIInspectorMonitorsInfoTabClosure1x1x2x1x1(title, window, size, position, screenName)
        )
      }
    }
    // This is registered after all screen and window rows; a 4dp spacer then separates the lists
    // from the button.
    subscription(UIInspectorMonitorsInfoTabClosure1x1x3(refreshCell))
    Spacer(modifier = Modifier.height(4.dp))
    Button(
      text = "Refresh",
      onClick = UIInspectorMonitorsInfoTabClosure1x1x4(refreshCell)
    )
  }
}
