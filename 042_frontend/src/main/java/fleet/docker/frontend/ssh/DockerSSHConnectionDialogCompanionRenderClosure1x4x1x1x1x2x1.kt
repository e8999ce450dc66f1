/*
 * Renders a single remove-icon ghost button whose click action is a separate handler object. That
 * handler is built from nine values: the selected connection cell, the plugin scope, both history
 * values, the four text input models and the test status cell. Only the first four are passed as
 * closure keys. The button call sits between a matching enterScope and exitScope on the same
 * context.
 */
package fleet.docker.frontend.ssh

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.GhostButton
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.ui.components.TextInputModel

internal class DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x1x2x1(
  private val selectedConnection: StateCell<SshConnectionSettings?>,
  private val pluginScope: PluginScope,
  private val sshConnectionHistory: DockerSSHConnectionHistory,
  private val connectionHistory: StateCell<DockerSSHConnectionHistory>,
  private val identityFileTextInputModel: TextInputModel,
  private val hostTextInputModel: TextInputModel,
  private val portTextInputModel: TextInputModel,
  private val usernameTextInputModel: TextInputModel,
  private val testConnectionStatus: StateCell<ConnectionStatus?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The click handler is memoized by the runtime on the listed keys
    Runtime.enterScope(context, 132)
    // Nothing else is drawn here, because all removal behaviour lives in the handler object;
    // changes to what removing does belong there, not in this render code.
    context.GhostButton(
      icon = IconKeys.remove,
      onClick = Runtime.closure(
        arrayOf<Any?>(selectedConnection, pluginScope, sshConnectionHistory, connectionHistory),
        DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x1x2x1x1(
          selectedConnection,
          pluginScope,
          sshConnectionHistory,
          connectionHistory,
          identityFileTextInputModel,
          hostTextInputModel,
          portTextInputModel,
          usernameTextInputModel,
          testConnectionStatus,
        ),
      ),
    )
    Runtime.exitScope(context)
  }
}
