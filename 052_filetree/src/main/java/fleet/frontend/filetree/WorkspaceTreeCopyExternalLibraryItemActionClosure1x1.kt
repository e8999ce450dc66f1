/*
 * Builds a presenter action that copies the selected external libraries to the clipboard, one per
 * line, joined with the local OS line separator. The callback is registered only when the
 * selection holds at least one ExternalLibraryTreeItem. When invoked, it starts a saga in the
 * plugin scope to write the clipboard and then calls onConfirm.
 */
package fleet.frontend.filetree

import fleet.api.Os
import fleet.api.lineSeparator
import fleet.frontend.clipboard.putToClipboard
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.WindowManager

internal class WorkspaceTreeCopyExternalLibraryItemActionClosure1x1(
  private val items: Requirement<List<WorkspaceTreeItem>>,
  private val pluginScope: PluginScope,
  private val onConfirm: () -> Unit,
  private val windowManager: Requirement<WindowManager>,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    with(presenterScope) {
      // Items of any other type are dropped here, so a mixed selection copies only its library
      // entries.
      val libtems = items.value.filterIsInstance<ExternalLibraryTreeItem>()
      // Only offer the copy callback when at least one external library is selected
      if (libtems.isNotEmpty()) {
        callback {
          saga(pluginScope) {
            putToClipboard(windowManager.value, libtems.joinToString(Os.local().lineSeparator, transform = WorkspaceTreeCopyExternalLibraryItemActionClosure1x1x2x1x1x1))
          }
          onConfirm()
        }
      }
    }
  }
}
