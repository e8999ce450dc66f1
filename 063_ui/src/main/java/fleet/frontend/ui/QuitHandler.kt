/*
 * Decides whether an application quit may go ahead. It runs the APPLICATION close interceptors
 * from highest priority down. If any of them does not answer CONTINUE, the quit is cancelled and
 * the last focused window, if there is one, is brought to the front.
 */
package fleet.frontend.ui

import fleet.dock.api.DockExit
import fleet.frontend.layout.bringWindowToFront
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga

import elnovia.windowManagement.extensions.QuitHandlerResult
import elnovia.windowManagement.extensions.windowManager

class QuitHandler(private val dockExit: DockExit) {
    fun result(): QuitHandlerResult {
        // all stops at the first interceptor that does not return CONTINUE, so lower-priority
        // interceptors are not called; each is handed a callback that quits the dock with code 0.
        val continuePerforming = sortedInterceptors(CloseType.APPLICATION).all {
            it.handle { dockExit.quit(0) } == CloseInterceptorResult.CONTINUE
        }

        fun bringLastFocusedWindowToFront() {
            findPluginScope(FrontendUiPlugin).saga {
                lastFocusedWindowOrNull()?.let { entity ->
                    val windowManager = windowManager()
                    entity.bringWindowToFront(windowManager)
                }
            }
        }

        return if (continuePerforming) {
            QuitHandlerResult.PERFORM_QUIT
        } else {
            bringLastFocusedWindowToFront()
            QuitHandlerResult.CANCEL_QUIT
        }
    }
}
