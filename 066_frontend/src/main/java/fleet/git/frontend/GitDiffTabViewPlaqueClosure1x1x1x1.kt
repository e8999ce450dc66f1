package fleet.git.frontend

import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

/**
 * The staged checkbox of a file: a file that is not fully staged gets staged, a fully staged one
 * unstaged.
 */
internal class GitDiffTabViewPlaqueClosure1x1x1x1(
  private val pluginScope: PluginScope,
  private val fileStatus: FileStatusEntity,
) : () -> Unit {
  override fun invoke() {
    val stage = fileStatus.toCheckboxState() != CheckboxState.Checked
    pluginScope.saga(fileStatus) {
      toggleStatus(listOf(fileStatus), stage)
    }
  }
}
