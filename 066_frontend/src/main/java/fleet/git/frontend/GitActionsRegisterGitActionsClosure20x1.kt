/*
 * Runs on a plugin-scope coroutine and opens a diff view for the action's files in the action's
 * window, passing only each file's address.
 */
package fleet.git.frontend

import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ContextFile
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure20x1(
  val pluginScope: PluginScope,
  val window: Requirement<WindowEntity>,
  val files: Requirement<List<ContextFile>>,
) : (PerformScope) -> Unit {

  override fun invoke(actionScope: PerformScope) {
    pluginScope.launch {
      val window = actionScope.getValue(this@GitActionsRegisterGitActionsClosure20x1.window)
      // Each ContextFile is reduced to its fileAddress, so an empty file list reaches showDiffView
      // as an empty list.
      val file = actionScope.getValue(this@GitActionsRegisterGitActionsClosure20x1.files).map { it.fileAddress }
      showDiffView(window, file, false, null)
    }
  }
}
