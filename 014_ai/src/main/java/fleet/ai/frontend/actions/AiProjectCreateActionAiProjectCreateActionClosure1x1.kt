/*
 * Reads the window and assistant tab from the presenter scope and registers a callback. When the
 * callback runs, it launches a coroutine in the plugin scope. That coroutine runs a block built
 * from the window, the plugin scope, the captured project and the tab.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.common.ai.AiProject
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class AiProjectCreateActionAiProjectCreateActionClosure1x1(
  private val windowReq: Requirement<WindowEntity>,
  private val tabReq: Requirement<AiAssistantTabEntity>,
  private val pluginScope: PluginScope,
  private val project: AiProject,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    // Both requirements are resolved here, outside the callback, so the launched block captures
    // the values read during this invoke.
    val window = presenterScope.getValue(windowReq)
    val tab = presenterScope.getValue(tabReq)

    presenterScope.callback {
      pluginScope.launch(
        block = AiProjectCreateActionAiProjectCreateActionClosure1x1x1x1(window, pluginScope, project, tab),
      )
    }
  }
}
