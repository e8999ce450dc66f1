/*
 * Handles selection in the threads tree. It acts only when exactly one item is selected, and it
 * starts a saga that sets the active debug frame for debugView. A stack stands in for its first
 * frame, and an empty stack does nothing.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.frames
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope

import elnovia.model.CommonDataKeys
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.core.Initiator
import elnovia.ui.events.HandlerScope

internal class DebugThreadsViewThreadsViewTreeModelClosure1x1(private val pluginScope: PluginScope, private val debugView: ViewEntity<*>, private val sessionEntity: DebugSessionEntity) :
  (HandlerScope, List<TreeItem<*>>) -> Unit {
  override fun invoke(handlerScope: HandlerScope, selectedItems: List<TreeItem<*>>) {
    // A selection with no items or with several items is ignored.
    val selectedItem = selectedItems.singleOrNull()?.item ?: return
    val initiator = handlerScope.actionContext.get(CommonDataKeys.initiator)
    when (selectedItem) {
      is DebugStackFrameEntity -> pluginScope.saga(selectedItem) {
        // The session comes from the frame's own stack suspension, not from the sessionEntity
        // given at construction. The last argument is true only when the selection came from
        // Initiator.Reactivity.
        setActiveDebugFrame(debugView, selectedItem.stack.suspension.session, selectedItem, initiator == Initiator.Reactivity)
      }
      is DebugStackEntity -> pluginScope.saga(selectedItem) {
        // Selecting a stack activates its first frame, using the sessionEntity given at
        // construction.
        selectedItem.frames.firstOrNull()?.let { frame ->
          withEntities(frame) {
            setActiveDebugFrame(debugView, sessionEntity, frame, initiator == Initiator.Reactivity)
          }
        }
      }
    }
  }
}
