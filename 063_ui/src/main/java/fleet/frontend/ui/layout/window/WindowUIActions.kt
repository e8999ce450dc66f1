/*
 * Defines two window actions, maximize and minimize, each tied to a common shortcut trigger. Each
 * action reads the window from the action's data and, inside its dynamic block, registers a
 * callback only when the window's current state allows the change.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.kernel.plugins.ContributionScope
import fleet.util.os.Os
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.ui.core.windowActionDataKey
import elnovia.windowManagement.extensions.fullScreen
import elnovia.windowManagement.extensions.maximized
import elnovia.windowManagement.extensions.minimized

fun ContributionScope.windowUIActions() =
    actions(
        buildAction(
            actionId = ActionId("maximize-window"),
            text = "Maximize",
        ) {
            allowSupervisor()
            // The window key is marked required, so the dynamic block below expects a window in
            // the action's data.
            val windowActionKey = required(windowActionDataKey)
            shortcut(CommonTrigger.MaximizeWindow)
            dynamic {
                val window = getValue(windowActionKey)
                // Full-screen or already maximized windows get no callback; for example,
                // fullScreen=false with maximized=true gives enabled=false.
                val enabled = !window.fullScreen && !window.maximized
                if (enabled) {
                    callback {
                        window.maximized = true
                    }
                }
            }
        },
        buildAction(
            actionId = ActionId("minimize-window"),
            text = "Minimize",
        ) {
            allowSupervisor()
            val windowActionKey = required(windowActionDataKey)
            shortcut(CommonTrigger.MinimizeWindow)
            dynamic {
                val window = getValue(windowActionKey)
                // On macOS a full-screen window cannot be minimized
                val enabled = if (Os.isMac()) {
                    !window.fullScreen && !window.minimized
                } else {
                    // On other platforms, only an already minimized window is excluded, even when
                    // it is full screen.
                    !window.minimized
                }
                if (enabled) {
                    // The callback's only effect is setting the minimized flag on the window.
                    callback {
                        window.minimized = true
                    }
                }
            }
        },
    )
