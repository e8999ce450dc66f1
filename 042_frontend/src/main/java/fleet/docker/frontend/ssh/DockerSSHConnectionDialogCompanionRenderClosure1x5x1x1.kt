/*
 * Draws the trailing part of a row: a status indicator, then a Test Connection button. The
 * indicator depends on availability and the last test result. It is picked in one if/else chain,
 * so at most one of spinner, success icon or error icon appears, each followed by a 4 dp spacer.
 * An error caused by too-open key permissions also adds a tooltip-wrapped Fix button and an 8 dp
 * spacer. Every element is emitted between its own numbered enterScope/exitScope pair on the
 * context.
 */
package fleet.docker.frontend.ssh

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.withTooltip
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.ui.components.TextInputModel

internal class DockerSSHConnectionDialogCompanionRenderClosure1x5x1x1(
  private val isAvailable: Boolean,
  private val connectionStatus: ConnectionStatus?,
  private val pluginScope: PluginScope,
  private val testConnectionStatus: StateCell<ConnectionStatus?>,
  private val hostTextInputModel: TextInputModel,
  private val usernameTextInputModel: TextInputModel,
  private val identityFileTextInputModel: TextInputModel,
  private val portTextInputModel: TextInputModel,
  private val updateInProgress: StateCell<Boolean>,
  private val dialog: DockerSSHConnectionDialog,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // The cast assumes the RowScope handed in is also a ElnoviaContext and throws otherwise.
    val context = row as ElnoviaContext
    // Availability is checked first, so while it is false the spinner shows and connectionStatus
    // is ignored, even if it still holds an older Ok or Error.
    if (!isAvailable) {
      Runtime.enterScope(context, 169)
      context.Spinner()
      Runtime.exitScope(context)
      Runtime.enterScope(context, 170)
      context.Spacer(Modifier.width(4.dp))
      Runtime.exitScope(context)
    }
    else if (connectionStatus is ConnectionStatus.Ok) {
      Runtime.enterScope(context, 171)
      context.Icon(key = IconKeys.success)
      Runtime.exitScope(context)
      Runtime.enterScope(context, 172)
      context.Spacer(Modifier.width(4.dp))
      Runtime.exitScope(context)
    }
    else if (connectionStatus is ConnectionStatus.Error) {
      Runtime.enterScope(context, 173)
      context.Icon(key = IconKeys.error)
      Runtime.exitScope(context)
      Runtime.enterScope(context, 174)
      context.Spacer(Modifier.width(4.dp))
      Runtime.exitScope(context)

      // Offer a fix when the private key file is readable by others
      if (connectionStatus.error is SshExecutor.TestConnectionError.TooOpenPermissions) {
        Runtime.enterScope(context, 176)
        // The tooltip content and the Fix click handler are both closures keyed on the same three
        // values: plugin scope, status and status cell.
        context.withTooltip(
          tooltip = "Assign correct permissions to private key file",
          content = Runtime.closure<@Composable ElnoviaContext.() -> Unit>(
            arrayOf<Any?>(pluginScope, connectionStatus, testConnectionStatus),
            @Composable fun ElnoviaContext.() {
              // This scope is entered on the tooltip content's receiver, not on the outer context.
              Runtime.enterScope(this, 175)
              Button(
                content = "Fix",
                onClick = Runtime.closure(
                  arrayOf<Any?>(pluginScope, connectionStatus, testConnectionStatus),
                  DockerSSHConnectionDialogCompanionRenderClosure1x5x1x1x1x1(
                    pluginScope,
                    connectionStatus,
                    testConnectionStatus,
                  ),
                ),
              )
              Runtime.exitScope(this)
            },
          ),
        )
        Runtime.exitScope(context)
        Runtime.enterScope(context, 177)
        context.Spacer(Modifier.width(8.dp))
        Runtime.exitScope(context)
      }
    }

    Runtime.enterScope(context, 178)
    // The button is drawn in every case but is enabled only when isAvailable is true. Its handler
    // is keyed on pluginScope alone, although it is built from eight values, including the dialog
    // and the updateInProgress cell.
    context.Button(
      content = "Test Connection",
      enabled = isAvailable,
      onClick = Runtime.closure(
        arrayOf<Any?>(pluginScope),
        DockerSSHConnectionDialogCompanionRenderClosure1x5x1x1x2(
          pluginScope,
          hostTextInputModel,
          usernameTextInputModel,
          identityFileTextInputModel,
          portTextInputModel,
          updateInProgress,
          dialog,
          testConnectionStatus,
        ),
      ),
    )
    Runtime.exitScope(context)
  }
}
