/*
 * Pointer handler that moves the list cursor to this tree path, but only when the files keyboard
 * navigation setting is Highlight.
 */
package fleet.frontend.filetree

import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.common.settings.querySettingsKey
import fleet.frontend.FilesKeyboardNavigation
import fleet.frontend.FleetFrontendSettingsKeys
import elnovia.model.components.TreePath
import elnovia.ui.components.list.ListDataKeys
import elnovia.ui.components.list.moveCursor
import elnovia.ui.events.HandlerScope

internal class WorkspaceTreeRenderWorkspaceItemClosure1x1x1x4x3x1(private val path: TreePath) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(handlerScope: HandlerScope, it: PointerInputChange) {
    if (querySettingsKey(FleetFrontendSettingsKeys.filesKeyboardNavigation) == FilesKeyboardNavigation.Highlight) {
      // A list model must be present in the action context; the !! throws if it is missing.
      val listModel = handlerScope.actionContext[ListDataKeys.listModel]!!
      listModel.moveCursor(handlerScope.actionContext, path)
    }
  }
}
