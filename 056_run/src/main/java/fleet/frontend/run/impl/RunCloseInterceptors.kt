/*
 * Registers the run-stop confirmation for closing the workspace and for quitting the application,
 * each with the value 100 and its own button and message text, and defines which configurations
 * count as running.
 */
package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeStatus
import fleet.frontend.ui.closeApplicationInterceptor
import fleet.frontend.ui.closeWorkspaceInterceptor
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.runCloseInterceptors() {
  // The last argument ends the message, for example "Do you want to stop the 2 run configurations
  // and close workspace?".
  closeWorkspaceInterceptor(100, RunCloseInterceptor(contributorScope, "Stop and Close Workspace", "and close workspace"))
  closeApplicationInterceptor(100, RunCloseInterceptor(contributorScope, "Stop and Quit Fleet", "and quit Fleet"))
}

// Configurations that have been started and have not reached a terminal status yet.
internal fun getRunningConfigs(): List<RunConfigEntity> = byEntityType(RunConfigEntity::class).filter { config -> config.status().let { !it.terminal && it != RunNodeStatus.NOT_STARTED } }
