/*
 * Click handler for debugging a command row. It first closes the dialog. Then, for every
 * RunAnythingApi service, it looks for the root with the captured id among that service provider's
 * project roots and calls runCommand with debug set to true.
 */
package fleet.frontend.run.impl

import fleet.api.ProjectRootId
import fleet.common.run.api.projectRootsOrMaybeIntellij
import fleet.common.topology.all
import fleet.frontend.ui.layout.closeDialogAction
import fleet.kernel.plugins.PluginScope
import fleet.protocol.run.RunAnythingApi
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class GotoRunAnythingRenderCommandItemClosure1x2x2(private val projectRootId: ProjectRootId,
                                                            private val result: GotoRunAnythingResult,
                                                            private val command: String,
                                                            private val pluginScope: PluginScope) : (HandlerScope) -> Unit {
  override fun invoke(customButton: HandlerScope) {
    performAction(customButton.actionContext, closeDialogAction)
    // The command launches once for each service whose provider has a matching root, so several
    // matches start several debug sessions. Services with no match are skipped.
    all(RunAnythingApi).forEach { runAnythingService ->
      runAnythingService.provider.projectRootsOrMaybeIntellij().find { pr -> pr.id == projectRootId }?.let { projectRoot ->
        runCommand(runAnythingService, result.providerId, projectRoot, true, command, pluginScope)
      }
    }
  }

}
