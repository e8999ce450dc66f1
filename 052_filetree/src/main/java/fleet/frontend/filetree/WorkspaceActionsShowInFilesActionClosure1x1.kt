/*
 * Acts as a perform callback that takes the first context file's address and starts a saga in the
 * plugin scope, handing WorkspaceActionsShowInFilesActionClosure1x1x1 that address, the perform
 * scope and the window requirement.
 */
package fleet.frontend.filetree

import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ContextFile
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.PerformScope
import elnovia.model.Propagate
import elnovia.model.Requirement

internal class WorkspaceActionsShowInFilesActionClosure1x1(
  private val fileAddressKey: Requirement<List<ContextFile>>,
  private val pluginScope: PluginScope,
  private val window: Requirement<WindowEntity>
) : (PerformScope) -> Unit {
  override fun invoke(perform: PerformScope): Unit {
    // An empty file list or a null address skips the saga entirely.
    perform.getValue(fileAddressKey).firstOrNull()?.fileAddress?.let { fileAddress ->
      val body = WorkspaceActionsShowInFilesActionClosure1x1x1(fileAddress, perform, window)
      pluginScope.saga { body(this) }
    }

    Propagate.STOP
  }
}
