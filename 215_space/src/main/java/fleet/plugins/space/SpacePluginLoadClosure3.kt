/*
 * Composable renderer that takes an AddAccountDialog entity and focus requester and draws the
 * add-account dialog through the context's addAccountDialog extension.
 */
package fleet.plugins.space

import androidx.compose.ui.focus.FocusRequester

import fleet.plugins.space.view.AddAccountDialog
import fleet.plugins.space.view.addAccountDialog

import elnovia.Composable
import elnovia.ElnoviaContext

internal object SpacePluginLoadClosure3 : @Composable (ElnoviaContext, AddAccountDialog, FocusRequester) -> Unit {
  @Composable
  override fun invoke(entityRenderer: ElnoviaContext, dialog: AddAccountDialog, requestFocus: FocusRequester) {
    entityRenderer.addAccountDialog()
  }
}
