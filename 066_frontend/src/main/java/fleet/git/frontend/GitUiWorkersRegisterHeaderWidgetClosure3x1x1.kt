package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class GitUiWorkersRegisterHeaderWidgetClosure3x1x1(private val pluginScope: PluginScope) : (ElnoviaContext, StateCell<Boolean>) -> Unit {
  /**
   * The shown state is ignored; the header always renders the branch selector.
   */
  override fun invoke(elnovia: ElnoviaContext, shownState: StateCell<Boolean>) = with(elnovia) { branchSelector(pluginScope) }
}
