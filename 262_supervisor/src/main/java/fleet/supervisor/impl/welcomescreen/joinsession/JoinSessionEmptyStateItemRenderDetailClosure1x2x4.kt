/*
 * Handles the connect action by marking the attempt as connecting, attaching the entered text as
 * credentials plus a completion callback to the action context, and performing it with the Connect
 * trigger. A non-null result passed to the callback is logged as a warning and sets errorState. A
 * null result deletes the welcome window inside a plugin saga and clears the input.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.deleteWindow
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.components.TextInputData
import elnovia.model.performAction
import elnovia.readNonReactive

internal class JoinSessionEmptyStateItemRenderDetailClosure1x2x4(
  private val connectingState: StateCell<Boolean>,
  private val inputState: StateCell<TextInputData>,
  private val errorState: StateCell<Boolean>,
  private val pluginScope: PluginScope,
  private val window: WindowEntity
) : (CoroutineScope, ActionContext) -> Propagate
{
  override fun invoke(
    coroutineScope: CoroutineScope,
    actionContext: ActionContext,
  ): Propagate
  {
    // Set before the action is dispatched, so anything reading the flag sees the attempt as under
    // way.
    connectingState.update { true }
    val actionData = 
        actionContext
          .put(
            FleetDataKeys.connectCredentials, 
            inputState.readNonReactive().content
          )
          .put(
            FleetDataKeys.onConnect,
            { connectResult ->
              if (connectResult != null) {
                JoinSessionEmptyStateItem.logger.warn(connectResult)
                errorState.update { true }
              }
              else {
                pluginScope.saga {
                  deleteWindow(window)
                }
                inputState.update { it.clear() }
              }
              // Runs after both branches, so a failed attempt leaves the flag false and can be
              // tried again.
              connectingState.update { false }
          })

    return performAction(actionData, trigger = CommonTrigger.Connect)

  }
}
