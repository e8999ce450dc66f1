/*
 * Renders the progress row, which holds a status text and a close button that stops the running
 * process.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.RowScope

import fleet.api.ProcessCommand
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import kotlinx.coroutines.channels.Channel

import elnovia.StateCell
import elnovia.readNonReactive

internal class CloneFromGitEmptyStateItemRenderDetailClosure3x6(
  private val controlState: StateCell<Channel<ProcessCommand>?>,
  private val pluginScope: PluginScope,
  private val progress: StateCell<String?>,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      UiText("Cloning repository…")
      // The channel is first copied into a local value, so clearing controlState afterward does
      // not take it away from the saga. If no channel is set, the safe call skips the send. A null
      // controlState is what the other files check to enable Clone again.
      GhostButton(ThemeKeys.closeSmallIcon,
        onClick = {
        val controlValue = readNonReactive(controlState)
        // Asks the running clone process to terminate
        pluginScope.saga { controlValue?.send(ProcessCommand.Terminate) }
        progress.update(CloneFromGitEmptyStateItemRenderDetailClosure3x6x1x2)
        controlState.update { null }
      })
    }
  }
}
