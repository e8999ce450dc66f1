/*
 * Builds the dialog's sign-in action: it needs a window, fires on the Confirm trigger, gets its
 * enabled state from the server cell and URL validity, and when invoked starts an interactive
 * login. The login runs inside a child coroutine scope that is stored in previousRequest, so that
 * scope stays active while the login call runs. onStart and onFinished bracket the login.
 */
package fleet.plugins.space.view

import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.getApi
import fleet.kernel.saga
import fleet.plugins.space.SpaceAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.readNonReactive
import elnovia.ui.core.windowActionDataKey
import elnovia.windowManagement.extensions.windowManager

internal class AddAccountDialogSignInToSpaceViewClosure3x2(
  private val server: StateCell<String?>,
  private val isUrlValid: Boolean,
  private val pluginScope: PluginScope,
  private val previousRequest: StateCell<CoroutineScope?>,
  private val onStart: () -> Unit,
  private val onFinished: () -> Unit,
) : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    val window = actionBuilder.required(windowActionDataKey)
    actionBuilder.shortcut(CommonTrigger.Confirm)
    actionBuilder.dynamic(AddAccountDialogSignInToSpaceViewClosure3x2x1(server, isUrlValid))
    return actionBuilder.callback {
      // The window id is read when the action fires, before either saga starts.
      val windowId = getValue(window).windowId
      pluginScope.saga(block = AddAccountDialogSignInToSpaceViewClosure3x2x2x1(previousRequest))
      pluginScope.saga {
        onStart()
        // finally runs onFinished after success, failure or cancellation alike.
        try {
          coroutineScope {
            // Remember the running login so the view can show its progress
            previousRequest.update(AddAccountDialogSignInToSpaceViewClosure3x2x2x2x1x1(this))
            (getApi(SpaceAPI).accountService).loginInteractive(
              windowManager(),
              server.readNonReactive()!!.trimEnd('/'),
              windowId,
            )
          }
        }
        finally { onFinished() }
      }
    }
  }
}
