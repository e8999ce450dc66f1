/*
 * Composable header callback that renders the branch selector in the given Elnovia context, using
 * the captured plugin scope; the shown state is ignored.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class GitUiWorkersRegisterHeaderWidgetClosure3x1x1(private val pluginScope: PluginScope) : @Composable (ElnoviaContext, StateCell<Boolean>) -> Unit {
  @Composable override fun invoke(elnovia: ElnoviaContext, shownState: StateCell<Boolean>) = with(elnovia) { branchSelector(pluginScope) }
}
