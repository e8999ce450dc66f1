/*
 * Draws a row of connect controls inside a box: a Connect button that fires the Confirm trigger, a
 * second button shown only in internal mode, and a spinner. Both buttons are disabled while
 * `connecting` is true. The second button sets connectingState, then dispatches the typed
 * credentials with a completion callback. That callback either records an error or closes the
 * window and clears the input, and in both cases resets connectingState.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.isInternalMode
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.largePrimaryButtonStyle
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.deleteWindow
import fleet.frontend.localPluginScope
import fleet.kernel.saga
import elnovia.StateCell
import elnovia.model.CommonTrigger
import elnovia.model.components.TextInputData
import elnovia.model.performAction
import elnovia.readNonReactive

/**
 * `connecting` is a plain value fixed at construction, while connectingState is the cell the
 * callback writes, so the buttons and spinner follow only the passed-in value.
 */
internal class JoinSessionEmptyStateItemRenderDetailClosure1x2x5(
  private val connecting: Boolean,
  private val inputState: StateCell<TextInputData>,
  private val errorState: StateCell<Boolean>,
  private val window: WindowEntity,
  private val connectingState: StateCell<Boolean>,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    with(box) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        run {
          Button(text = "Connect", enabled = !connecting, buttonStyle = largePrimaryButtonStyle()) {
            performAction(actionContext, CommonTrigger.Confirm)
          }
          // Read here during composition because the click callback runs later, outside
          // composition, and cannot read the local itself.
          val pluginScope = localPluginScope.current
          if (isInternalMode()) {
            Spacer(modifier = Modifier.width(12.dp))
            Button(
              text = "Connect to remote workspace with local ship",
              enabled = !connecting,
              buttonStyle = largePrimaryButtonStyle()
            ) {
              // Raised before dispatch so the callback's later reset to false always follows it.
              connectingState.update { true }
              performAction(
                actionContext
                  .put(FleetDataKeys.ConnectCredentials, inputState.readNonReactive().content)
                  .put(FleetDataKeys.OnConnect, { error: String? ->
                    // a null error means the connection succeeded
                    if (error != null) {
                      // Failure keeps the window open and sets the error flag.
                      JoinSessionEmptyStateItem.logger.warn(error)
                      errorState.update { true }
                    } else {
                      // Success closes the window through a saga in the plugin scope, then empties
                      // the input.
                      pluginScope.saga { deleteWindow(window) }
                      inputState.update { it.clear() }
                    }
                    // Runs after both branches, so every completed attempt clears the flag.
                    connectingState.update { false }
                  }),
                CommonTrigger.ConnectToRemoteWorkspaceWithLocalShipDescriptor
              )
            }
          }
          if (connecting) {
            Spacer(modifier = Modifier.width(12.dp))
            Spinner()
          }
        }
      }
    }
  }
}
