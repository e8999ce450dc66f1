/*
 * A button handler that creates a workspace from the currently selected template inside a
 * pluginScope coroutine. It then sets createWorkspaceState to false without waiting for that
 * coroutine.
 */
package fleet.plugins.space.view

import fleet.plugins.space.TemplateEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.getApi
import fleet.plugins.space.SpaceAPI
import kotlinx.coroutines.launch
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class CreateWorkspaceViewCreateWorkspaceViewClosure2x2(
  val pluginScope: PluginScope,
  private val createWorkspaceState: StateCell<Boolean>,
  private val selected: StateCell<TemplateEntity?>,

) : Function1<HandlerScope, Unit> {

  override fun invoke(thisButton: HandlerScope) {
    // creates the workspace in the background and closes the dialog right away
    pluginScope.launch {
      // The selection is read inside the coroutine, so a null selection ends it without any API
      // call, while the state below is still set to false.
      val template = thisButton.read(selected) ?: return@launch
      // The generated name and the last warmup are fetched from workspaceService first, each
      // through its own getApi lookup, and then passed to createWorkspace.
      getApi(SpaceAPI).workspaceService.createWorkspace(
        template.id,
        getApi(SpaceAPI).workspaceService.randomWorkspaceName(template.name),
        getApi(SpaceAPI).workspaceService.lastWarmup(template.id))
    }
    createWorkspaceState.update { false }
  }

}
