/*
 * Hides the action when no assistant tab refers to the required chat; otherwise it registers a
 * callback that starts project-folder selection in a saga tied to the window. The other path
 * through the files begins with that selection.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.common.ai.AiProject
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class AiProjectInDockerActionNewProjectInDockerActionClosure1x1(
  private val windowReq: Requirement<WindowEntity>,
  private val chatReq: Requirement<AiAssistantTabEntity>,
  private val pluginScope: PluginScope,
  private val project: AiProject,
  private val fromMessage: UID,
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val window = scope.getValue(windowReq)
    val chat = scope.getValue(chatReq).chat
    // Hiding returns before any callback is registered, so a chat without a tab never offers the
    // action.
    val chatTab = entities(AiAssistantTabEntity.chat, chat).firstOrNull() ?: run {
      scope.setHidden(true)
      return
    }
    // No saga starts while invoke runs. It starts only when the registered callback fires.
    scope.callback {
      pluginScope.saga(window) {
        selectProjectFolder(window, pluginScope, chatTab, chat, project, fromMessage)
      }
    }
  }
}
