/*
 * Draws the Cancel and Push buttons of a row. Cancel closes the given dialog through an async
 * change on the plugin scope, while Push runs the caller's confirm handler.
 */
package fleet.git.frontend

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.frontend.layout.closeDialog
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

internal class GitBranchSetRemoteBranchSetRemoteDialogViewClosure1x2(
  private val pluginScope: PluginScope,
  private val dialog: GitBranchSetRemoteDialog,
  private val branchNameState: StateCell<TextInputData>,
  private val onConfirm: HandlerScope.() -> Unit,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row as ElnoviaContext) {
      Button(text = "Cancel", onClick = {
        pluginScope.changeAsync { closeDialog(dialog) }
      })
      // Push is enabled only when the branch name has a non-whitespace character, so "main"
      // enables it and "   " leaves it disabled.
      PrimaryButton(text = "Push", enabled = read(branchNameState).content.isNotBlank(), onClick = onConfirm)
    }
  }
}
