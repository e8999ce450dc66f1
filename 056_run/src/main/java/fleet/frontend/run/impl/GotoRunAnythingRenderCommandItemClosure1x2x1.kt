/*
 * Handles a click on a row's run button by closing the dialog first. It then looks through every
 * registered run-anything service for a provider that has the chosen project root, and runs the
 * command through each one that does. The debug argument is not passed, so runCommand uses its
 * false default.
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

internal class GotoRunAnythingRenderCommandItemClosure1x2x1(
  private val projectRootId: ProjectRootId,
  private val result: GotoRunAnythingResult,
  private val command: String,
  private val pluginScope: PluginScope,
) : (HandlerScope) -> Unit {
  override fun invoke(runButton: HandlerScope) {
    performAction(runButton.actionContext, closeDialogAction)
    // Any service whose provider has the root gets the command, so two matching services would
    // each start a run.
    for (runAnythingService in RunAnythingApi.all()) {
      val projectRoot = runAnythingService.provider.projectRootsOrMaybeIntellij()
        .firstOrNull { projectRoot -> projectRoot.id == projectRootId }
      // Services whose provider does not have this root are skipped silently.
      if (projectRoot != null) {
        runCommand(
          runAnythingService = runAnythingService,
          runAnythingProviderId = result.providerId,
          projectRootEntity = projectRoot,
          command = command,
          pluginScope = pluginScope,
        )
      }
    }
  }
}
