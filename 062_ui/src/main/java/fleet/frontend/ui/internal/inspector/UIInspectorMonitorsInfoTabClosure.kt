/*
 * Renders an inspector tab that lists every screen and window the window manager reports, one row
 * each, inside a padded column. The screen and window lists come from window-manager
 * subscriptions. Each item's own properties are then subscribed to inside a scope keyed by that
 * item. One state object is created and read at the top of the column, then handed to both a
 * subscription and the Refresh button's click handler.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.state
import elnovia.ui.core.screenPropertySubscription
import elnovia.ui.core.windowManagerPropertySubscription
import elnovia.ui.core.windowPropertySubscription
import elnovia.ui.events.subscription
import elnovia.ui.loop.LocalWindowManager
import elnovia.windowManagement.extensions.ScreenPropertyKeys
import elnovia.windowManagement.extensions.WindowManagerPropertyKeys
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.extensions.name
import elnovia.windowManagement.extensions.screens
import elnovia.windowManagement.extensions.windows

internal object UIInspectorMonitorsInfoTabClosure : (ElnoviaContext) -> Unit {
    /**
     * The context becomes the receiver, so state, scope, the subscriptions and the composables
     * below all resolve against it.
     */
    override fun invoke(tab: ElnoviaContext) {
        with(tab) {
            val windowManager = LocalWindowManager.current
            // Falls back to the window manager's current lists when no subscription is available
            val screens = windowManagerPropertySubscription(WindowManagerPropertyKeys.screens)?.value ?: windowManager.screens
            val windows = windowManagerPropertySubscription(WindowManagerPropertyKeys.windows)?.value ?: windowManager.windows

            Column(Modifier.padding(8.dp)) {
                val state = state(UIInspectorMonitorsInfoTabStateClosure1x1x1)
                // The state is read before either list is built. The same object is later passed
                // to the subscription and the Refresh handler.
                read(state)
                // Screen scopes are keyed by the screen's name, while window scopes below are
                // keyed by window id.
                screens.forEach {scope(it.name) {
                    // Each !! requires that a listed screen has this property subscription; a null
                    // throws NullPointerException and stops this render.
                    val name = screenPropertySubscription(ScreenPropertyKeys.name, it)!!.value
                    val size = screenPropertySubscription(ScreenPropertyKeys.size, it)!!.value
                    val position = screenPropertySubscription(ScreenPropertyKeys.position, it)!!.value
                    val refreshRate = screenPropertySubscription(ScreenPropertyKeys.refreshRate, it)!!.value

                    Row(content = UIInspectorMonitorsInfoTabClosure1x1x1x1x1(name, size, position, refreshRate))
                }}

                windows.forEach { scope(it.windowId) {
                    val title = windowPropertySubscription(WindowPropertyKeys.title, it)!!.value
                    val size = windowPropertySubscription(WindowPropertyKeys.size, it)!!.value
                    val position = windowPropertySubscription(WindowPropertyKeys.position, it)!!.value
                    val screen = windowPropertySubscription(WindowPropertyKeys.screen, it)!!.value
                    // A window's screen property holds a screen, not a name, so a second
                    // subscription on that screen is needed to get its name.
                    val screenName = screenPropertySubscription(ScreenPropertyKeys.name, screen)!!.value

                    Row {
                        UiText(title, style = TextStyleKeys.defaultSemiBold)
                        Spacer(Modifier.width(4.dp))
                        UiText("ID: " + it.windowId)
                        Spacer(Modifier.width(4.dp))
                        // For example, a width of 800 and a height of 600 print "size: 800x600
                        // dpx".
                        UiText("size: ${size.width}x${size.height} dpx")
                        Spacer(Modifier.width(4.dp))
                        // For example, x 10 and y 20 print "position: 10/20 dpx".
                        UiText("position: ${position.x}/${position.y} dpx")
                        Spacer(Modifier.width(4.dp))
                        UiText("screen: $screenName")
                        Spacer(Modifier.width(4.dp))
                    }
                }}

                // The subscription is registered after both lists and receives the same state read
                // above.
                subscription(UIInspectorMonitorsInfoTabClosure1x1x3(state))

                Spacer(modifier = Modifier.height(4.dp))
                Button(text = "Refresh", onClick = UIInspectorMonitorsInfoTabClosure1x1x4(state))
            }
        }
    }
}
