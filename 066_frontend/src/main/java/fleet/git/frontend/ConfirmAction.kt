/*
 * Defines a commit view action that runs a suspend callback on confirmation. toContextAction
 * builds an Action under the given id that is bound to the confirm-dialog trigger and hidden while
 * disabled. buttonHandler fires that trigger in the given context instead of calling onConfirm
 * directly.
 */
package fleet.git.frontend

import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.launch

import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.performAction

internal class ConfirmAction(
  override val name: String,
  override val enabled: Boolean,
  private val action: GitActionId,
  private val onConfirm: suspend PluginScope.() -> Unit
) : CommitViewAction {

  override fun toContextAction(pluginScope: PluginScope): Action {
    return buildAction(action.id, name) {
      shortcut(CommonTrigger.ConfirmDialog)
      dynamic {
        // enabled is a val, so visibility is fixed once the action is built.
        hidden = !enabled
        callback {
          // onConfirm is launched in coroutineScope rather than awaited, with pluginScope as its
          // receiver.
          coroutineScope.launch {
            onConfirm(pluginScope)
          }
        }
      }
    }
  }

  override fun buttonHandler(actionContext: ActionContext) {
    performAction(actionContext, CommonTrigger.ConfirmDialog)
  }
}
