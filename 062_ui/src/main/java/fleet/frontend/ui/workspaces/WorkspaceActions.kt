/*
 * Registers two workspace actions in the contribution scope. Restart always calls
 * restartWorkspace. Check for updates is shown only when the contributor's coroutine context
 * carries a checkForUpdates element, and its callback runs that function in a coroutine and logs
 * runtime failures instead of letting them escape.
 */
package fleet.frontend.ui.workspaces

import fleet.dock.connectors.checkForUpdates
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.plugins.ContributionScope
import fleet.util.logging.KLoggers

import kotlinx.coroutines.launch

import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

/**
 * Logs under the FrontendUiPlugin class.
 */
private val log = KLoggers.logger(FrontendUiPlugin::class)
fun ContributionScope.registerWorkspaceActions() {
    // Read once at registration. If the context lacks the element, this is null and stays null for
    // the action's life.
    val checkForUpdatesFn = contributorScope.coroutineContext[checkForUpdates]?.value
    actions(
        buildAction(ActionId("restart-workspace"), "Restart Workspace") {
            callback { restartWorkspace() }
        },
        buildAction(ActionId("check-for-updates"), "Check for Updates") {
            allowSupervisor()
            shortcut(CommonTrigger.CheckForUpdates)
            // Both the hidden flag and the callback come from the value captured at registration.
            // A null function hides the action and leaves it with no callback.
            dynamic {
                hidden = checkForUpdatesFn == null
                checkForUpdatesFn?.let {
                    callback {
                        // Launching returns at once, and the update check runs asynchronously.
                        coroutineScope.launch {
                            try {
                                checkForUpdatesFn.invoke()
                            } catch (e: RuntimeException) {
                                // This check skips building the message string when error logging
                                // is off.
                                if (log.isErrorEnabled) {
                                    log.error("SparkleAPI callback failed $e")
                                }
                            }
                        }
                    }
                }
            }
        }
    )
}
