/*
 * Supplies the dialog's button row as a function value invoked with a RowScope, so both buttons
 * are placed inside that row. Cancel hands its click to a separate closure built from the plugin
 * scope and dialog, while Push runs the caller-supplied confirm handler.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.kernel.plugins.PluginScope

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

// Button row of the set-remote dialog: "Cancel" closes it, "Push" is enabled once a branch name is entered.
internal class GitBranchSetRemoteBranchSetRemoteDialogViewClosure1x2(
  private val pluginScope: PluginScope,
  private val dialog: GitBranchSetRemoteDialog,
  private val branchNameState: StateCell<TextInputData>,
  private val onConfirm: HandlerScope.() -> Unit,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) = with(row) {
    Button(
      text = "Cancel",
      onClick = GitBranchSetRemoteBranchSetRemoteDialogViewClosure1x2x1(pluginScope, dialog)
    )
    // Enablement is recomputed from the state cell's current text; whitespace-only input such as "
    // " counts as blank and keeps Push disabled.
    PrimaryButton(
      text = "Push",
      enabled = !read(branchNameState).content.isBlank(),
      onClick = onConfirm
    )
  }
}
